package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

/**
 * Display a state dump.
 * 
 */
public class DumpViewerActivity extends Activity {

	/**
	 * Extra key for the title of the activity
	 */
	public static final String EXTRA_TITLE = "extra_title";

	/**
	 * Extra key for whether or to show an upload button.
	 */
	public static final String EXTRA_SHOW_UPLOAD_BUTTON = "show_upload_button";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dumpindex);

		// Shown when the activity is started without extras.
		String dump = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// load the dump string
			dump = extras.getString("dump");

			// decide whether to show the upload button
			if (extras.getBoolean(EXTRA_SHOW_UPLOAD_BUTTON, false)) {
				// This only ever makes the button visible; otherwise the layout's own visibility
				// stands.
				findViewById(R.id.uploadDumpButton).setVisibility(View.VISIBLE);
			}
			
			//set the activity's title
			String title = extras.getString(EXTRA_TITLE);
			// An empty title keeps the activity's default title.
			if (!StringUtils.isEmpty(title)) {
				setTitle(title);
			}
		}

		// render
		TextView tv = (TextView) findViewById(R.id.tvDumpStr);
		tv.setText(dump);

	}

	/**
	 * Shows an "Uploading..." toast; no upload is performed here.
	 * 
	 * @param sender View representing the source of the click.
	 */
	public void onUploadClicked(View sender) {
		Toast.makeText(LSApplication.instance, "Uploading...",
				Toast.LENGTH_SHORT).show();
	}
}
