package com.prinera.cover.ui.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.prinera.cover.R;

import app.core.AccelerometerMonitor;
import app.core.BaseSettingsActivity;
import app.core.DrivingConfirmListener;
import app.core.GyroscopeMonitor;
import app.core.Logger;
import app.core.PreferenceSummaries;

/**
 * A PreferenceActivity for setting driving mode settings
 */
@SuppressWarnings("deprecation")
public class SettingsDrivingActivity extends BaseSettingsActivity {
	
	private static final String TAG = SettingsDrivingActivity.class.getName();

	private String prefKey;
	private CheckBoxPreference drivingCheckBox;
	private SharedPreferences prefs;

	/**
	 * These static accessors let listener classes reach private state.
	 */
	public static void savePreference(SettingsDrivingActivity activity) {
		activity.savePreference();
	}

	public static CheckBoxPreference getDrivingCheckBox(SettingsDrivingActivity activity) {
		return activity.drivingCheckBox;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get CheckBoxPreference and it's Shared Preference instance.
    	prefKey = getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED);
    	drivingCheckBox = (CheckBoxPreference) findPreference(prefKey);
    	
    	// Use the CheckBoxPreference's shared preference instance.
    	prefs = drivingCheckBox.getSharedPreferences();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The stored value, defaulting to false, overrides the checkbox on every start. onResume
		// runs afterwards, so the sensor check wins.
		drivingCheckBox.setChecked(prefs.getBoolean(prefKey, false));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Check if we've got the necessary sensors for accelerometer detection
		checkSensorsAvailable();
		
	}	
	
	@Override
	protected void updatePreferences() {
		
		// Update the summary for the currently selected ringer level 
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		PreferenceSummaries.setButtonSummary(this, sharedPrefs, R.string.PREF_DRIVING_RINGER_MODE, 
				R.string.PREF_DRIVING_RINGER_MODE, R.string.settings_driving_ringer_mode_summary);
		
	}
	
	@Override
	protected int getPreferencesResId() {
		return R.xml.preferences_driving;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {

		String key = preference.getKey();
        if(key.equals(prefKey)) {
        	
        	// Changing this preference.
        	if(drivingCheckBox.isChecked()) {
        		
        		// Leave unchecked until the user confirms.
        		drivingCheckBox.setChecked(false);
        		
        		// Ask the user to confirm enabling movement-based driving detection.
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setTitle(R.string.settings_driving_movement_dialog_title)
	        	.setMessage(R.string.settings_driving_movement_dialog_message)
	        	.setPositiveButton(R.string.ok, new DrivingConfirmListener(this))
	        	.setNegativeButton(R.string.cancel, null).show();

        	} else {
        		
        		// Store the unchecked state in SharedPreferences.
        		savePreference();
        		
        	}
        	
        	return true;	// Handled
        } else {
        	return super.onPreferenceTreeClick(screen, preference);
        }

	}

	private void checkSensorsAvailable() {
		
		// Both sensors are required. Once disabled here, nothing in this activity enables the
		// checkbox again.
		if (!AccelerometerMonitor.getInstance().isAvailable() || !GyroscopeMonitor.getInstance().isAvailable()) {
			
			Logger.info(TAG, "We lack gyroscope or accelerometer. Disabling movement-based driving detection");
			
        	drivingCheckBox.setChecked(false);
        	drivingCheckBox.setEnabled(false);
        	drivingCheckBox.setSummary(getString(R.string.settings_driving_movement_disabled));
        	
		}
		
	}
	
	private void savePreference(){
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// commit writes synchronously, so the value is on disk before the click handler returns.
		editor.putBoolean(prefKey, drivingCheckBox.isChecked()).commit();
		
	}
	
}
