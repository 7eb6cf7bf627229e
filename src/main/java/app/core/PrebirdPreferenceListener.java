/*
 * Reacts only to changes of the prebird preference key: turning it off notifies the manager, and
 * turning it back on forces a switch to the GPS-update mode.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

/**
 * Handle when user toggles the prebird preference.
 */
class PrebirdPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  final GeofenceManager2 owner;

  PrebirdPreferenceListener(GeofenceManager2 owner) {
    this.owner = owner;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    Context context = LSApplication.context;
    if (key.equals(context.getString(R.string.PREF_PREBIRD_ENABLED))) {
      // Defaults to true, so a removed key is handled the same as re-enabling.
      boolean enabled = prefs.getBoolean(context.getString(R.string.PREF_PREBIRD_ENABLED), true);
      if (!enabled) {
        owner.onPrebirdDisabled();
      } else {
        // re-enabled, require a GPS update
        owner.switchGpsMode(GeofenceManager2.GpsMode.REQUIRES_GPS_UPDATE);
      }
    }
  }
}
