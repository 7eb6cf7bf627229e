/*
 * Passes changes of the accelerometer driving detection preference on to a DrivingDetector;
 * changes to other keys are ignored.
 */
package app.core;

import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

class DrivingPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final DrivingDetector drivingDetector;
    DrivingPrefListener(DrivingDetector detector) {
        this.drivingDetector = detector;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(LSApplication.context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED))) {
            // A removed or missing value is read as false.
            drivingDetector.setDetectionEnabled(sharedPreferences.getBoolean(key, false));
        }
    }
}
