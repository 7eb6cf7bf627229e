/*
 * Each click flips the activity's power-timeout checkbox, then saves its new checked state to the
 * debug settings, so the stored value follows the view.
 */
package app.core;

import android.view.View;

import com.prinera.cover.DebugActivity;

/**
 * Flips the power-timeout toggle and stores its new state.
 */
public class CheckToggleListener implements View.OnClickListener {

	final DebugActivity activity;

	public CheckToggleListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.powerTimeoutView.toggle();
		DebugSettings.setPowerTimeoutEnabled(
				activity.powerTimeoutView.isChecked());
	}
}
