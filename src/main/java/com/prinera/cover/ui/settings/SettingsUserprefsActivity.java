/*
 * Settings screen for user preferences that also drives LSOS: updatePrebird(true) while the screen
 * is resumed and updatePrebird(false) on pause. The notification settings button gets its click
 * listener only while the screen is resumed and only when BuildChecks.isKitKat() is true;
 * otherwise it is disabled and shown with a summary explaining why.
 */
package com.prinera.cover.ui.settings;

import android.preference.Preference;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.ui.settings.prefs.SettingsPreference;

import app.core.BaseSettingsActivity;
import app.core.BuildChecks;
import app.core.NotificationSettingsClickListener;

public class SettingsUserprefsActivity extends BaseSettingsActivity {

	private static final String TAG = SettingsUserprefsActivity.class.getName();

	/**
	 * A single listener is created with the activity and attached or detached as the screen
	 * resumes and pauses.
	 */
	private Preference.OnPreferenceClickListener preferenceClickListener = new NotificationSettingsClickListener(this);
	
	protected int getPreferencesResId() {
		return R.xml.preferences_userprefs;
	}

	/**
	 * No summaries need updating on this screen.
	 */
	protected void updatePreferences() {
	}
	
	public void onPause() {
		super.onPause();
		if (LSOS.getInstance() != null) {
			LSOS.getInstance().updatePrebird(false);
		}
		// The listener is removed on pause, so it is attached only between onResume and onPause.
		findPreference(getString(R.string.button_notificationsettings_key)).setOnPreferenceClickListener(null);
	}
	
	public void onResume() {
		super.onResume();
		if (LSOS.getInstance() != null) {
			LSOS.getInstance().updatePrebird(true);
		}
		if (! disableNotificationSettingsIfNeeded()) {
			findPreference(getString(R.string.button_notificationsettings_key)).setOnPreferenceClickListener(preferenceClickListener);
		}
	}
	
	/**
	 * Returns true when it has disabled the button, which tells onResume not to attach the
	 * listener.
	 */
	private boolean disableNotificationSettingsIfNeeded() {
	    if (BuildChecks.isKitKat()) {
	        return false;
	    }
	    SettingsPreference notificationSettings = (SettingsPreference) findPreference(getString(R.string.button_notificationsettings_key));
	    notificationSettings.setEnabled(false);
	    notificationSettings.setSummary(getString(R.string.button_notificationsettings_disabled));
        return true;
	}
}
