/*
 * Settings screen for the Home environment, built on LocationAddressActivity. When the launching
 * intent names a preference screen, onCreate opens it at once. The Silent at Night checkbox is
 * enabled only when a home ringer mode is stored, and the silent start and end time preferences
 * are enabled only while that checkbox is on. Both checks run on resume and again whenever the
 * related preference changes. updatePreferences fills in the ringer, Wi-Fi and address summaries
 * from shared preferences and the Home geofence config.
 */
package com.prinera.cover.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import app.core.GeoConfig;
import app.core.GeofenceManager;
import app.core.LocationAddressActivity;
import app.core.Logger;
import app.core.PreferenceSummaries;
import app.core.StringUtils;

/**
 * Settings screen for the home location
 */
public class SettingsHomeActivity extends LocationAddressActivity {
    private static final String TAG = SettingsHomeActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before the preference lookups below, which rely on the screen it sets up for
        // Home.
        super.initEnvironment(savedInstanceState, EnvironmentSupplier.Environment.Home);

        // check to see if we are launching with a preference screen that we want showing by default
        // and if so, show it right away
        String preferenceScreenKey = getIntent().getStringExtra(getString(R.string.preference_screen_default));
        // An absent or empty extra leaves the screen at its root.
        if (!StringUtils.isEmpty(preferenceScreenKey)) {
            PreferenceScreen preference = (PreferenceScreen) findPreference(preferenceScreenKey);
            ListAdapter rootAdapter = getPreferenceScreen().getRootAdapter();
            // Finds the named screen among the root adapter's items by identity, then opens it
            // through onItemClick as if it had been tapped. If the screen is third in the list, i
            // is 2 and row 2 is clicked. If there is no match, nothing opens.
            for (int i = 0; i < rootAdapter.getCount(); i++) {
                if (rootAdapter.getItem(i) == preference) {
                    getPreferenceScreen().onItemClick(null, null, i, 0);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The option is refreshed first because it may uncheck Silent at Night. refreshSilentTimes
        // then reads the stored checkbox value to decide whether the times are enabled.
        refreshSilentAtNightOption();
        refreshSilentTimes();
    }

    @Override
    protected void updatePreferences() {

    	// The ringer-mode key is used both to read the stored value and to find the preference
    	// whose summary is set.
    	PreferenceSummaries.setButtonSummary(this, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
    		R.string.PREF_HOME_RINGER_MODE, R.string.PREF_HOME_RINGER_MODE, R.string.settings_home_ringer_mode_summary);

        // The Home geofence config is looked up by the environment's string name and then feeds
        // both the Wi-Fi and address summaries.
        GeoConfig deviceStatus = GeofenceManager.getInstance().getGeoConfig(EnvironmentSupplier.Environment.Home.toString());
        PreferenceSummaries.setWifiSummary(this, deviceStatus, R.string.PREF_HOME_LOCATION, R.string.home_wifi_setup_prompt, true);
        PreferenceSummaries.setLocationSummary(this, deviceStatus, R.string.PREF_HOME_ADDRESS, R.string.settings_home_address_prompt);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.preferences_home;
    }

    /** We enable/disable the silent start and end times, based on the state of the Silent at Night checkbox */
    private void refreshSilentTimes() {
        Preference silentStartPref = findPreference(getString(R.string.PREF_SILENT_START_TIME));
        Preference silentEndPref = findPreference(getString(R.string.PREF_SILENT_END_TIME));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An unset Silent at Night value counts as off, so the time preferences start disabled.
        boolean enabled = sharedPreferences.getBoolean(getString(R.string.PREF_SILENT_AT_NIGHT), false);
        if (enabled) {
        	silentStartPref.setEnabled(true);
        	silentEndPref.setEnabled(true);
        } else {
        	silentStartPref.setEnabled(false);
        	silentEndPref.setEnabled(false);        	
        }
    }
    
    /**
     * Refreshes only the preferences tied to the changed key, then passes the change on to the
     * base class.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	if (key.equals(getString(R.string.PREF_SILENT_AT_NIGHT))) {
    		refreshSilentTimes();
    	}
    	
    	if (key.equals(getString(R.string.PREF_HOME_RINGER_MODE))) {
    		refreshSilentAtNightOption();
    	}
    	
    	super.onSharedPreferenceChanged(sharedPreferences, key);
    }

    private void refreshSilentAtNightOption() {
    	// The "" default makes a missing ringer mode take the same path as an empty one.
    	String ringerModeAtThisLocation = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
    			getString(R.string.PREF_HOME_RINGER_MODE), "");
    	CheckBoxPreference silentAtNightPref = (CheckBoxPreference) findPreference(getString(R.string.PREF_SILENT_AT_NIGHT));
		if (StringUtils.isEmpty(ringerModeAtThisLocation)) {
			Logger.info(TAG, "We lack a home ringer setting. Disabling silent at night option.");
			silentAtNightPref.setSummary(getString(R.string.settings_silentatnight_disabled_summary));
			// Without a home ringer mode, the option is shown with the disabled summary, unchecked
			// and made unclickable.
			silentAtNightPref.setChecked(false);
			silentAtNightPref.setEnabled(false);
		} else {
			silentAtNightPref.setSummary(getString(R.string.settings_silentatnight_summary));
			silentAtNightPref.setEnabled(true);
		}
    }
	
}
