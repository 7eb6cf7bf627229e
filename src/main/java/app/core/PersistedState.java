/*
 * Holds one provider's geofence region state, timestamps and debug message, both in memory and in
 * the shared GeoConfig preferences. Each value is stored under a key of prefix + method + suffix,
 * so several providers can share one store. initDefaults sets in-memory defaults without reading
 * the store. StateEditor puts update the fields at once and stage the preference writes, which
 * persist only on saveAsync or commit. clear removes the stored keys but leaves the in-memory
 * fields unchanged.
 */
package app.core;

import android.content.SharedPreferences;

public class PersistedState {
  private static final String KEY_TIMESTAMP = "timestamp";
  private static final String KEY_TIMESTAMP_MS = "timestamp_ms";
  private static final String KEY_DEBUG = "debug_mesg";
  private static final String KEY_STATE = "state";

  String timestamp;
  long timestampMs;
  String debugMessage;
  GeofenceRegionState state;

  /**
   * Together with type, this forms every key: prefix p and method m give, for example, p + m +
   * "state".
   */
  final String prefix;
  final PositionProvider.Method type;

  public PersistedState(String prefix, PositionProvider.Method type) {
    this.prefix = prefix;
    this.type = type;
  }

  public void initDefaults() {
    // Every provider starts OUTSIDE with an empty debug message; the timestamps keep their Java
    // defaults of null and 0.
    this.state = GeofenceRegionState.OUTSIDE;
    this.debugMessage = "";
  }

  /**
   * Remove from persisted store.
   */
  public void clear() {
    GeoConfig.getPrefs().edit()
        .remove(prefix + type.toString() + KEY_STATE)
        .remove(prefix + type.toString() + KEY_TIMESTAMP)
        .remove(prefix + type.toString() + KEY_TIMESTAMP_MS)
        .remove(prefix + type.toString() + KEY_DEBUG)
        .apply();
  }

  public GeofenceRegionState getState() {
    return state;
  }

  public long getTimestampMs() {
    return timestampMs;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public String getDebugMessage() {
    return debugMessage;
  }

  /**
   * Each call wraps a new preferences editor, so writes staged on one StateEditor are independent
   * of those on another.
   */
  public StateEditor edit() {
    return new StateEditor(GeoConfig.getPrefs().edit());
  }

  public class StateEditor  {
    final SharedPreferences.Editor editor;

    public StateEditor(SharedPreferences.Editor editor) {
      this.editor = editor;
    }

    public StateEditor putState(GeofenceRegionState state) {
      PersistedState.this.state = state;
      // state must be non-null here, since toString is called on it.
      editor.putString(prefix + type.toString() + KEY_STATE, state.toString());
      return this;
    }

    public StateEditor putTimestamp(String timestamp) {
      PersistedState.this.timestamp = timestamp;
      editor.putString(prefix + type.toString() + KEY_TIMESTAMP, timestamp);
      return this;
    }

    public StateEditor putTimestampMs(long timestampMs) {
      PersistedState.this.timestampMs = timestampMs;
      editor.putLong(prefix + type.toString() + KEY_TIMESTAMP_MS, timestampMs);
      return this;
    }

    public StateEditor putDebugMessage(String debugMessage) {
      PersistedState.this.debugMessage = debugMessage;
      editor.putString(prefix + type.toString() + KEY_DEBUG, debugMessage);
      return this;
    }

    /**
     * Save editor asynchronously
     */
    public void saveAsync() {
      // Serialize all background save operations
      ThreadUtils.executeSerial(new CommitRunnable(this));
    }

    /**
     * Save editor synchronously.
     */
    public void commit() {
      // Holding GeoConfig.LOCK keeps this blocking write from running while other holders of
      // the lock work.
      synchronized (GeoConfig.LOCK) {
        editor.commit();
      }
    }
  }
}
