package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsHiddenAppsActivity;

/**
 * Cancel of the hidden-apps picker: closes it without hiding anything.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

	final SettingsHiddenAppsActivity activity;

	public CancelClickListener(SettingsHiddenAppsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
