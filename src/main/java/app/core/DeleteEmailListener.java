package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.prinera.cover.R;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

/**
 * Asks the user to confirm, then deletes the stored e-mail address from the server.
 */
public class DeleteEmailListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {

	final SettingsHelpActivity activity;

	public DeleteEmailListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.delete_email_confirm_title)
				.setMessage(R.string.delete_email_confirm_message)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, null)
				.show();
		return true;
	}

	/**
	 * OK of the confirmation dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsHelpActivity.startDeleteEmail(activity);
	}
}
