package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.geofence.LatLong;

import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.common.collect.Maps;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.gson.Gson;

/**
 * manages a bunch of geofence entries.
 */
public class GeofenceManager {
    /**
     * Marks "no old value". It is written back after migration, so the same value is not migrated
     * again on a later run.
     */
    private static final String UNSET_VALUE = "-1";

    private static final GeofenceManager INSTANCE = new GeofenceManager();
    private static final String TAG = GeofenceManager.class.getName();

    /**
     * Keyed by entry name. Access is guarded by synchronizing on the map itself.
     */
    private final Map<String, GeofenceMonitor> geofences = Maps.newHashMap();

    public static GeofenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Migration reads preferences off the main thread. Monitors are created only in onPostExecute,
     * on the main thread, after migration has finished.
     */
    public void startMigration() {
        new MigrationTask().execute();
    }

    class MigrationTask
            extends AsyncTask<Void, Void, Void> {
        private MigrationTask() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            GeoConfig.getPrefs();

            migrateHomeAndWork();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMigrationDone(aVoid);
        }

        protected void onMigrationDone(Void aVoid) {
            // enumerate existing entries. load them into memory and kick off the monitor
            Set<String> locations = GeoConfig.loadLocations();

            // create a monitor for each entry
            synchronized (geofences) {
                for (String entry : locations) {
                    GeofenceMonitor monitor = new GeofenceMonitor(entry);
                    monitor.start();
                    geofences.put(entry, monitor);
                }
            }
        }
    }

    /**
     * Moves the old home and work settings into GeoConfig entries named after the Environment
     * values.
     */
    private void migrateHomeAndWork() {
        // migrate the home
        migrateEnvironment(EnvironmentSupplier.Environment.Home.toString(),
                LSApplication.context.getString(R.string.PREF_HOME_ADDRESS),
                LSApplication.context.getString(R.string.PREF_HOME_LOCATION));
        // and work.
        migrateEnvironment(EnvironmentSupplier.Environment.Work.toString(),
                LSApplication.context.getString(R.string.PREF_WORK_ADDRESS),
                LSApplication.context.getString(R.string.PREF_WORK_LOCATION));
    }

    private void migrateEnvironment(String name, String addressKey, String entriesKey) {
        Context context = LSApplication.context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);

        // are there old values to migrate?
        String oldAddress = prefs.getString(addressKey, UNSET_VALUE);
        // The old address is stored encrypted under the address key. The sentinel means there is
        // nothing to migrate.
        if (!oldAddress.equals(UNSET_VALUE)) {
            oldAddress = StringCipher.decrypt(DeviceRegistrationTask.clientKey, oldAddress);
            Logger.debug(TAG, "migrating: " + name + ": " + oldAddress);
            // When this check passes, no config is created, but the old address is still reset
            // below.
            if (!Strings.isNullOrEmpty(oldAddress)) {
                // migrate this address
                GeoConfig config = GeoConfig.create(name, oldAddress, loadOldLatLong(name));

                // load the old entries for this name
                String rawEntries = StringCipher.readEncrypted(prefs, entriesKey);
                // The wifi list is stored encrypted. Null means none was saved, so the config
                // keeps only its address and coordinate.
                if (rawEntries != null) {
                    List<String> serializedEntries = StringListParser.parse(rawEntries);
                    Set<WifiNetwork> entries = Sets.newHashSet();

                    for (String bssid : serializedEntries) {
                        String oldName = EnvironmentSupplier.getInstance().resolveDeviceName(bssid);
                        Strings.isNullOrEmpty(oldName);
                        Logger.debug(TAG, "migrating: " + name + ": found wifi: " + bssid + " " + oldName);
                        entries.add(new WifiNetwork(bssid, oldName, -1));
                    }

                    // Wifi networks are saved only when at least one BSSID was found.
                    if (entries.size() > 0) {
                        config.saveWifiNetworks(entries);
                    }
                }
            }
            // clear out the old value
            prefs.edit().putString(addressKey, UNSET_VALUE).commit();
            Logger.debug(TAG, "migrating: " + name + ": DONE!");
        }
    }

    /**
     * optionally load the "latlong" field from the old config if it exists in the old config and is valid
     *
     * @param key the base config name to load first
     * @return null if no config found, or the loaded latlong
     */
    private LatLong loadOldLatLong(String key) {
        // Old coordinates are kept in the GEO_PREFS_FILE preferences under the environment name,
        // as encrypted JSON.
        SharedPreferences geoPrefs = LSApplication
                .context
                .getSharedPreferences("GEO_PREFS_FILE", Context.MODE_PRIVATE);

        if (geoPrefs.contains(key)) {
            String encrypted = geoPrefs.getString(key, "");
            String json = StringCipher.decrypt(DeviceRegistrationTask.clientKey, encrypted);

            // A null parse result means no usable coordinate. The caller then creates the config
            // without one.
            LatLong latLong = new Gson().fromJson(json, LatLong.class);
            if (latLong != null) {
                Logger.debug(TAG, "found old latlong for " + key + " " + latLong.toString());
                return latLong;
            }
        }

        return null;
    }

    /**
     * sets and persists a new location for the specified entry. the config for this entry must already exist.
     *
     * @param name   the name of the entry to update
     * @param latLong the new coordinate
     */
    public void updateLocation(String name, LatLong latLong) {
        // update the geoconfig with this location
        GeoConfig config = GeoConfig.load(name);
        config.edit().setLatLong(latLong).apply();

        // does the entry exist yet?
        GeofenceMonitor entry = geofences.get(name);
        synchronized (geofences) {
            if (entry != null) {
                // yes, stop this old entry
                geofences.remove(name);
                entry.stop();
            }

            // restart it
            restartEntry(name);
        }
    }

    /**
     * setup a new config. if lat/long exist then the config will immediately be restarted, otherwise the config will
     * only be saved to disk and not to the manager in memory
     *
     * @param name    the name to assign for this config
     * @param address the 'pretty' readable address
     * @param latLong the coordinates, or null
     */
    public void setLocation(String name, String address, LatLong latLong) {
        // The config is saved before deciding whether to start, so a null coordinate still keeps
        // the address.
        GeoConfig config = GeoConfig.create(name, address, latLong);

        // is this a good latlong?
        if (latLong != null) {
            // yes, start it
            restartEntry(name);
        } else {
            /*
                we persisted this config with a null latlong.
                if the existing config had a good one then we should clear it. otherwise leave it null.
                either way, don't start the monitor.
            */
            if (config.getLatLong() != null) {
                // clear it
                config.edit().setLatLong((LatLong) null).apply();
            }
        }
    }

    /**
     * Networks are always saved, but a monitor starts only for a non-empty set. An empty set does
     * not stop a monitor that is already running.
     */
    public void setWifiNetworks(String name, Set<WifiNetwork> networks) {
        GeoConfig.createWithWifi(name, networks);

        // do we need to (re)start the entry?
        if (networks.size() > 0) {
            // yes it's a good config
            restartEntry(name);
        }
    }

    /**
     * put replaces any monitor already stored under this name. onGeofenceAdded is called outside
     * the lock, after the monitor is visible in the map.
     */
    private void restartEntry(String name) {
        GeofenceMonitor entry = new GeofenceMonitor(name);
        entry.start();
        synchronized (geofences) {
            GeofenceMonitor previous = geofences.put(name, entry);
            if (previous != null) {
                previous.stop();
            }
        }

        // notify the monitor that it has been added
        entry.onGeofenceAdded();
    }

    /**
     * wipes out the persisted entry and deletes it from the manager
     * @param name the entry to delete
     */
    public void removeEntry(String name) {
        // wipe it from persisted prefs.
        GeoConfig.delete(name);

        // and stop tracking it if it wasn't already stopped.
        synchronized (geofences) {
            // Stop and removal happen under one lock, so another synchronized caller never sees
            // this monitor stopped but still mapped.
            GeofenceMonitor monitor = geofences.get(name);
            if (monitor != null) {
                monitor.stop();
            }

            // gone.
            geofences.remove(name);
        }
    }

    /**
     * stops (but does not remove persisted data for) all monitoring entries.
     */
    public void stopAll() {
        for (GeofenceMonitor entry : geofences.values()) {
            entry.stop();
        }

        // clear out the map since they're all stopped and no longer needed.
        synchronized (geofences) {
            geofences.clear();
        }
    }

    /**
     * fetches the requested active entry
     *
     * @param name the name to lookup
     * @return null or an entry. note that the returned entry may be stopped.
     */
    public GeofenceMonitor getEntry(String name) {
        synchronized (geofences) {
            return geofences.get(name);
        }
    }

    /**
     * @return the map of all monitored entries
     */
    public Map<String, GeofenceMonitor> getEntries() {
        // Returns the live map, not a copy. Callers that iterate it should synchronize on it as
        // this class does.
        return geofences;
    }

    /**
     * fetches the config for the requested entry. loads it from prefs if it's not currently active.
     *
     * @param name the entry name
     * @return the requested GeoConfig
     */
    public GeoConfig getGeoConfig(String name) {
        // An active monitor's config is used in preference to reloading it from preferences.
        synchronized (geofences) {
            // does this entry currently exist?
            GeofenceMonitor entry = geofences.get(name);
            if (entry != null) {
                return entry.getConfig();
            }

            return GeoConfig.load(name);
        }
    }
}
