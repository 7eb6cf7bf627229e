package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.geofence.LatLong;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stored configuration of one place (geofence), kept in its own preferences file: the
 * address, the coordinate, the saved Wi-Fi networks, the last combined result and the state of
 * each position provider. Provider states use the place name as their key prefix.
 */
public class GeoConfig {
    private static final String PREFS_NAME = "geoconfig";
    private static final String KEY_LOCATIONS = "locations";
    private static final String KEY_ADDRESS = "_address";
    private static final String KEY_LATLONG = "_latlong";
    private static final String KEY_STATE = "_cached_state";

    /**
     * Guards writes to the geofence preferences.
     */
    public static final Object LOCK = new Object();

    private final String name;
    private String address;
    private LatLong latLong;
    private GeofenceRegionState cachedState;
    private final Map<PositionProvider.Method, PersistedState> providers = MapFactory.newMap();

    private GeoConfig(String name) {
        this.name = name;
    }

    public static SharedPreferences getPrefs() {
        return LSApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the names of all stored places
     */
    public static Set<String> loadLocations() {
        return new HashSet<String>(getPrefs().getStringSet(KEY_LOCATIONS, new HashSet<String>()));
    }

    /**
     * Stores the address of a place, and its coordinate when one is given; an existing coordinate
     * is kept when latLong is null.
     */
    public static GeoConfig create(String name, String address, LatLong latLong) {
        synchronized (LOCK) {
            GeoConfig config = loadOrNew(name);
            config.address = address;
            SharedPreferences.Editor editor = getPrefs().edit().putString(name + KEY_ADDRESS, address);
            if (latLong != null) {
                config.latLong = latLong;
                editor.putString(name + KEY_LATLONG, latLong.toString());
            }
            editor.commit();
            return config;
        }
    }

    /**
     * Stores the saved Wi-Fi networks of a place, creating the place when it does not exist yet.
     */
    public static GeoConfig createWithWifi(String name, Set<WifiNetwork> networks) {
        synchronized (LOCK) {
            GeoConfig config = loadOrNew(name);
            config.saveWifiNetworks(networks);
            return config;
        }
    }

    /**
     * @return the stored place, or null when no place of this name is stored
     */
    public static GeoConfig load(String name) {
        if (!loadLocations().contains(name)) {
            return null;
        }
        GeoConfig config = new GeoConfig(name);
        SharedPreferences prefs = getPrefs();
        config.address = prefs.getString(name + KEY_ADDRESS, null);
        String latLong = prefs.getString(name + KEY_LATLONG, null);
        if (!StringUtils.isEmpty(latLong)) {
            config.latLong = LatLong.fromString(latLong);
        }
        config.cachedState = GeofenceRegionState.valueOf(
                prefs.getString(name + KEY_STATE, GeofenceRegionState.UNKNOWN.toString()));
        return config;
    }

    /**
     * Removes the place and everything stored for it.
     */
    public static void delete(String name) {
        synchronized (LOCK) {
            GeoConfig config = load(name);
            if (config != null) {
                for (PositionProvider.Method method : PositionProvider.Method.values()) {
                    config.getProvider(method).clear();
                    PersistedState base = new PersistedState(name, method);
                    base.clear();
                }
            }
            Set<String> locations = loadLocations();
            locations.remove(name);
            getPrefs().edit()
                    .putStringSet(KEY_LOCATIONS, locations)
                    .remove(name + KEY_ADDRESS)
                    .remove(name + KEY_LATLONG)
                    .remove(name + KEY_STATE)
                    .commit();
        }
    }

    private static GeoConfig loadOrNew(String name) {
        GeoConfig config = load(name);
        if (config == null) {
            Set<String> locations = loadLocations();
            locations.add(name);
            getPrefs().edit().putStringSet(KEY_LOCATIONS, locations).commit();
            config = load(name);
        }
        return config;
    }

    public String getName() {
        return name;
    }

    public LatLong getLatLong() {
        return latLong;
    }

    public String getAddress() {
        return address;
    }

    /**
     * @return the saved networks, the same set the saved-Wi-Fi provider of this place uses
     */
    public Set<WifiNetwork> getSavedWifi() {
        return ((BaseStationStore) getProvider(PositionProvider.Method.SAVED_WIFI)).getBaseStations();
    }

    public boolean hasSavedWifi() {
        return getSavedWifi().size() > 0;
    }

    public void saveWifiNetworks(Set<WifiNetwork> networks) {
        ((BaseStationStore) getProvider(PositionProvider.Method.SAVED_WIFI)).edit()
                .putBaseStations(networks)
                .commit();
    }

    public GeofenceRegionState getCachedState() {
        return cachedState;
    }

    /**
     * Stores the last combined result, the state a monitor starts from.
     */
    public void recordResult(GeofenceRegionState state) {
        cachedState = state;
        getPrefs().edit().putString(name + KEY_STATE, state.toString()).apply();
    }

    /**
     * @return the stored state of one provider: a LastLocationState for PASSIVE, a BaseStationStore
     * for SAVED_WIFI and WIFI_FP
     */
    public synchronized PersistedState getProvider(PositionProvider.Method method) {
        PersistedState state = providers.get(method);
        if (state == null) {
            switch (method) {
                case PASSIVE:
                    state = new LastLocationState(name, method);
                    break;
                case SAVED_WIFI:
                case WIFI_FP:
                    state = new BaseStationStore(name, method);
                    break;
                default:
                    state = new PersistedState(name, method);
                    break;
            }
            state.initDefaults();
            providers.put(method, state);
        }
        return state;
    }

    public Editor edit() {
        return new Editor(getPrefs().edit());
    }

    public class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        /**
         * A null coordinate removes the stored one.
         */
        public Editor setLatLong(LatLong newLatLong) {
            latLong = newLatLong;
            if (newLatLong == null) {
                editor.remove(name + KEY_LATLONG);
            } else {
                editor.putString(name + KEY_LATLONG, newLatLong.toString());
            }
            return this;
        }

        public Editor withLatLong(LatLong newLatLong) {
            return setLatLong(newLatLong);
        }

        public void apply() {
            editor.apply();
        }

        public void commit() {
            synchronized (LOCK) {
                editor.commit();
            }
        }
    }
}
