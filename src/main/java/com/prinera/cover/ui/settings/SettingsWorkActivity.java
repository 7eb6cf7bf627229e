/*
 * Settings screen for the Work environment, built on LocationAddressActivity. When the launching
 * intent names a preference screen, onCreate opens it right away by matching it in the root
 * adapter. updatePreferences fills in the work ringer mode summary, then the Wi-Fi and address
 * summaries from the Work geofence config.
 */
package com.prinera.cover.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import app.core.GeoConfig;
import app.core.GeofenceManager;
import app.core.LocationAddressActivity;
import app.core.PreferenceSummaries;
import app.core.StringUtils;

/**
 * Settings screen for the work location
 */
public class SettingsWorkActivity extends LocationAddressActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before the preference lookups below, which rely on the screen it sets up for
        // Work.
        super.initEnvironment(savedInstanceState, EnvironmentSupplier.Environment.Work);

        // check to see if we are launching with a preference screen that we want showing by default
        String preferenceScreenKey = getIntent().getStringExtra(getString(R.string.preference_screen_default));
        if (!StringUtils.isEmpty(preferenceScreenKey)) {
            PreferenceScreen preference = (PreferenceScreen) findPreference(preferenceScreenKey);
            PreferenceScreen root = getPreferenceScreen();
            ListAdapter adapter = root.getRootAdapter();
            // Matches the named screen by identity among the root adapter's items and opens it by
            // clicking that index. If nothing matches, the root screen stays shown.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) == preference) {
                    root.onItemClick(null, null, i, 0);
                    break;
                }
            }
        }
    }

    @Override
    protected void updatePreferences() {
    	PreferenceSummaries.setButtonSummary(this, PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
    		R.string.PREF_WORK_RINGER_MODE, R.string.PREF_WORK_RINGER_MODE, R.string.settings_ringer_mode_work_summary);

        // The Work geofence config is looked up by the environment's string name and feeds both
        // summaries below.
        GeoConfig deviceStatus = GeofenceManager.getInstance().getGeoConfig(EnvironmentSupplier.Environment.Work.toString());
        PreferenceSummaries.setWifiSummary(this, deviceStatus, R.string.PREF_WORK_LOCATION, R.string.work_wifi_setup_prompt, true);
        PreferenceSummaries.setLocationSummary(this, deviceStatus, R.string.PREF_WORK_ADDRESS, R.string.settings_work_address_prompt);
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.preferences_work;
    }

}
