/*
 * Keeps a set of WiFi networks in memory and persists it in shared preferences as a JSON string.
 * The key is built from the prefix, the method type and a fixed suffix. initDefaults loads the
 * stored string into the set. Editor.putBaseStations replaces the in-memory set and stages the new
 * JSON on the wrapped preferences editor.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.Set;

public class BaseStationStore extends PersistedState {

    private static final String BASE_STATIONS_KEY = "basestations";

    Set<WifiNetwork> baseStations = StringSets.create();

    public BaseStationStore(String prefix, PositionProvider.Method type) {
        super(prefix, type);
    }

    public Set<WifiNetwork> getBaseStations() {
        return baseStations;
    }

    @Override
    public void initDefaults() {
        super.initDefaults();
        String json = GeoConfig.getPrefs().getString(prefix + type.toString() + BASE_STATIONS_KEY, "");
        // A missing or empty stored value leaves the set untouched. Parsed entries are added to
        // what the set already holds rather than replacing it.
        if (!StringUtils.isEmpty(json)) baseStations.addAll(GeoUtils.parseSet(json));
    }

    @Override
    public void clear() {
        // Only the persisted key is removed; the in-memory set keeps its contents until it is
        // replaced.
        GeoConfig.getPrefs().edit()
                .remove(prefix + type.toString() + BASE_STATIONS_KEY)
                .apply();
    }

    public Editor edit() {
        return new Editor(GeoConfig.getPrefs().edit());
    }

    public class Editor extends PersistedState.StateEditor {

        public Editor(SharedPreferences.Editor editor) {
            super(editor);
        }

        public Editor putBaseStations(Set<WifiNetwork> networks) {
            // The field is swapped at once, before the staged preference change is written, so
            // getBaseStations returns the new set even if the edit is never saved.
            baseStations = networks;
            editor.putString(
                    prefix + type.toString() + BASE_STATIONS_KEY,
                    GeoUtils.toJson(networks));
            return this;
        }
    }
}
