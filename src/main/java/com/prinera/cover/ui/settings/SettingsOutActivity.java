/*
 * Settings screen for the while-out case: it loads preferences_out and, in updatePreferences, sets
 * the default ringer mode button summary from shared preferences.
 */
package com.prinera.cover.ui.settings;

import android.preference.PreferenceManager;

import com.prinera.cover.R;

import app.core.BaseSettingsActivity;
import app.core.PreferenceSummaries;

/** Settings screen for the while out case */
public class SettingsOutActivity extends BaseSettingsActivity {

	protected int getPreferencesResId() {
		return R.xml.preferences_out;
	}

	protected void updatePreferences() {
    	PreferenceSummaries.setButtonSummary(this, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
    		R.string.PREF_DEFAULT_RINGER_MODE, R.string.PREF_DEFAULT_RINGER_MODE, R.string.settings_out_ringer_preference_summary);
	}
}
