package app.core;

import android.content.Intent;
import android.preference.Preference;

import com.prinera.cover.ui.settings.SettingsUserprefsActivity;

/**
 * Opens the system screen where the app is given access to notifications.
 */
public class NotificationSettingsClickListener implements Preference.OnPreferenceClickListener {

	final SettingsUserprefsActivity activity;

	public NotificationSettingsClickListener(SettingsUserprefsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity((Intent) SettingsIntents.getNotificationIntents()[0]);
		return true;
	}
}
