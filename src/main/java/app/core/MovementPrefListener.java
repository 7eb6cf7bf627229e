package app.core;

import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

class MovementPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final MovementDetectionManager manager;
    MovementPrefListener(MovementDetectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored; a missing value reads as false.
        if (key.equals(LSApplication.context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED))) {
            manager.onEnabledChanged(sharedPreferences.getBoolean(key, false));
        }
    }
}
