package app.core;

import android.content.Intent;
import android.view.View;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.l.event.serializable.DebugDumpEvent;

/**
 * On button click, launch a {@link DumpViewerActivity} showing the
 * current scoring state.
 */
public class DumpClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public DumpClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// show it in a new activity view
		final String dump = activity.dumpState();

		Intent intent = new Intent(activity, DumpViewerActivity.class);
		// The "dump" key must match the literal read in DumpViewerActivity.onCreate. No upload
		// extra is set, so the upload button is not turned on.
		intent.putExtra("dump", dump);
		intent.putExtra(DumpViewerActivity.EXTRA_TITLE, "Ranker Dump");
		activity.startActivity(intent);

		// Post a compact dump as an event.
		EventBusHelper.getBus().post(new DebugDumpEvent(dump));
	}
}
