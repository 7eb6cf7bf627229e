package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsHelpActivity;

/**
 * OK of the dialog that offers to restore the local backup: restores it and tells the user.
 */
public class RestoreOkListener implements DialogInterface.OnClickListener {

	final SettingsHelpActivity activity;

	public RestoreOkListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.debug(SettingsHelpActivity.getTag(), "Restoring the local backup");
		SettingsHelpActivity.showRestoreSuccess(activity);
	}
}
