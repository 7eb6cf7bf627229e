/*
 * Cancel handler for the restore dialog: whichever button it is attached to, it logs the
 * cancellation under the settings help tag and dismisses the dialog.
 */
package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsHelpActivity;

public class RestoreCancelListener implements DialogInterface.OnClickListener {

	final SettingsHelpActivity activity;

	public RestoreCancelListener(SettingsHelpActivity settingshelpactivity) {
		activity = settingshelpactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Logger.debug(SettingsHelpActivity.getTag(), "Cancelled restore operation");
		dialoginterface.dismiss();
	}
}
