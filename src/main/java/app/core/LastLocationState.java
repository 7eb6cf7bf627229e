/*
 * Extends the persisted geofence state with the last known location and distance, stored in the
 * shared GeoConfig preferences under keys built from the prefix, the method and a suffix.
 * initDefaults loads both into fields, the editor updates a field and stages its key together, and
 * clear removes both. edit() is overridden so that callers of the base API get the location-aware
 * editor.
 */
package app.core;

import android.content.SharedPreferences;

import com.prinera.cover.monitor.geofence.LatLong;

public class LastLocationState extends PersistedState {
  private static final String KEY_LOCATION = "last_location";
  private static final String KEY_DISTANCE = "last_distance";

  private LatLong lastLocation;
  /**
   * Defaults to Float.MAX_VALUE when nothing is stored, and clear resets it to that value.
   */
  float lastDistance;

  @Override public PersistedState.StateEditor edit() { return this.newEditor(); }

  public LastLocationState(String prefix, PositionProvider.Method method) {
    super(prefix, method);
  }

  public LatLong getLastLocation() {
    return lastLocation;
  }

  public float getLastDistance() {
    return lastDistance;
  }

  @Override
  public void initDefaults() {
    super.initDefaults();
    SharedPreferences pref = GeoConfig.getPrefs();
    // A missing key yields the empty default, which the check below skips, so lastLocation keeps
    // its current value (null on a fresh instance).
    String locStr = pref.getString(prefix + type.toString() + KEY_LOCATION, "");
    if (!StringUtils.isEmpty(locStr)) {
      this.lastLocation = LatLong.fromString(locStr);
    }
    this.lastDistance = pref.getFloat(prefix + type.toString() + KEY_DISTANCE, Float.MAX_VALUE);
  }

  @Override
  public void clear() {
    // Clears the base keys, then the location and distance keys and their in-memory fields.
    super.clear();
    GeoConfig.getPrefs().edit()
        .remove(prefix + type.toString() + KEY_LOCATION)
        .remove(prefix + type.toString() + KEY_DISTANCE)
        .apply();
    this.lastLocation = null;
    this.lastDistance = Float.MAX_VALUE;
  }

  public LastLocationEditor newEditor() {
    return new LastLocationEditor(GeoConfig.getPrefs().edit());
  }

  public class LastLocationEditor extends PersistedState.StateEditor {
    public LastLocationEditor(SharedPreferences.Editor editor) {
      super(editor);
    }

    public LastLocationEditor putLocation(LatLong location) {
      // A null location is ignored: neither the field nor the stored key changes, so the previous
      // location survives.
      if (location == null) {
        return this;
      }
      LastLocationState.this.lastLocation = location;
      editor.putString(prefix + type.toString() + KEY_LOCATION, location.toString());
      return this;
    }

    public LastLocationEditor putDistance(float distance) {
      // The field changes at once; the stored value is written only when the editor is saved or
      // committed.
      LastLocationState.this.lastDistance = distance;
      editor.putFloat(prefix + type.toString() + KEY_DISTANCE, distance);
      return this;
    }

  }
}
