package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsHiddenAppsActivity;

/**
 * Hide button of the hidden-apps picker: hides every app ticked in the list.
 */
public class HideCheckedAppsClickListener implements DialogInterface.OnClickListener {

	final SettingsHiddenAppsActivity activity;

	public HideCheckedAppsClickListener(SettingsHiddenAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		for (AppInfo app : SettingsHiddenAppsActivity.getVisibleApps(activity)) {
			SettingsHiddenAppsActivity.hideApp(activity, app);
		}
	}
}
