package app.core;

import android.view.View;

import com.prinera.cover.DebugActivity;

/**
 * Kill the app's process at once.
 */
public class DebugClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public DebugClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.info(DebugActivity.getTag(), "Force killing now");
		DebugActivity.forceKillProcess(activity);
	}
}
