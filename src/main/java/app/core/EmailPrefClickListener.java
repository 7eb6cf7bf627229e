/*
 * When the preference is tapped, starts a server backup lookup for the help activity, but only if
 * a registration email is stored in the default shared preferences.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

public class EmailPrefClickListener implements Preference.OnPreferenceClickListener {
	final SettingsHelpActivity activity;

	public EmailPrefClickListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		final SharedPreferences settings =
				PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
		final String email = settings.getString(
				"pref_registration_email", "NO_EMAIL");
		// "NO_EMAIL" is the default for a missing key, so with no stored email the lookup is
		// skipped, yet the click still counts as handled.
		if (!"NO_EMAIL".equals(email)) {
			SettingsHelpActivity.findBackupOnServer(activity);
		}
		return true;
	}
}
