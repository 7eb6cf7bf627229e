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
    public void load() {
        super.load();
        // The key joins prefix, method name and a fixed suffix, so each pair keeps its own set;
        // load, clear and putBaseStations must all build it the same way.
        String json = DeviceStatus.getPrefs().getString(keyPrefix + type.toString() + BASE_STATIONS_KEY, "");
        // Adds to the current set rather than replacing it; a missing or empty value leaves it
        // unchanged.
        if (!StringUtils.isEmpty(json)) baseStations.addAll(GeoUtils.parseSet(json));
    }

    @Override
    public void clear() {
        // Removes only the stored value; the in-memory set keeps its contents.
        DeviceStatus.getPrefs().edit()
                .remove(keyPrefix + type.toString() + BASE_STATIONS_KEY)
                .apply();
    }

    @Override
    public Editor edit() {
        return new Editor(DeviceStatus.getPrefs().edit());
    }

    public class Editor extends PersistedState.StateEditor<Editor> {

        public Editor(SharedPreferences.Editor editor) {
            super(editor);
        }

        public Editor putBaseStations(Set<WifiNetwork> networks) {
            baseStations = networks;
            editor.putString(
                    keyPrefix + type.toString() + BASE_STATIONS_KEY,
                    GeoUtils.toJson(networks));
            return this;
        }
    }
}
