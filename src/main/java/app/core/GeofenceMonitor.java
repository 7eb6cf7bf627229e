/*
 * Combines several position providers for one address into a single inside, outside or unknown
 * verdict for that geofence. start loads the stored config and, depending on whether it holds
 * coordinates, an address to geocode or saved wifi networks, registers either the full provider
 * set or only the wifi ones; geocodeComplete finishes that choice asynchronously. Providers report
 * back through setListener, which first refreshes any stale active provider and aggregates only
 * when none was stale. The verdict is persisted in the config and posted on the event bus as a
 * Candidate; stop halts and forgets every provider.
 */
package app.core;

import com.prinera.cover.monitor.geofence.LatLong;

import java.util.Map;
import java.util.Set;

public class GeofenceMonitor implements GeocodeTask.GeocodeListener, ProviderLookup, Presenter {
    enum UpdateStatus {
        REFRESH_NEEDED,
        ALL_UP_TO_DATE;
    }

    private static final String TAG = GeofenceMonitor.class.getName();
    public static final boolean DEBUG = false;
    private final String address;
    private GeoConfig config;
    /**
     * Keyed by method, so each method has at most one provider; lookupProvider and setBaseStations
     * read it, and stop empties it.
     */
    Map<PositionProvider.Method, PositionProvider> providers = MapFactory.newMap();
    private GeofenceRegionState state = GeofenceRegionState.UNKNOWN;
    /**
     * Lets the first setState call publish even when the new state equals the cached one loaded at
     * start.
     */
    private boolean stateInitialized = false;


    public GeofenceMonitor(String address) {
        this.address = address;
    }

    /**
     * Must run before any call that reads config, since config stays null until here.
     */
    public synchronized void start() {
        config = GeoConfig.load(address);
        // Precedence is stored coordinates, then an address to geocode, then saved wifi; with none
        // of these no provider is created and the state stays UNKNOWN.
        if (config.getLatLong() == null) {
            if (!StringUtils.isEmpty(config.getAddress())) {
                Logger.debug(TAG, "no lat long for " + address + " address: " + config.getAddress());
                // Initialization continues in geocodeComplete once the lookup returns.
                GeocodeTask task = new GeocodeTask(config.getAddress(), this);
                task.startGeocode();
            } else if (config.getSavedWifi().size() > 0) {
                startWifiOnly();
            } else {
                Logger.error(TAG, "No init being performed for existing geoconfig!");
            }
        } else {
            initFullyConfigured();
        }
    }

    private void initFullyConfigured() {
        Logger.info(TAG, address + " is fully configured, finishing init()");
        // Seeds the verdict from the last persisted result so getState has a value before any
        // provider reports.
        state = config.getCachedState();
        Logger.info(TAG, "cached state: " + state);
        // Each provider gets this object twice: as its Presenter, to report results, and as its
        // ProviderLookup, to reach sibling providers.
        providers.put(PositionProvider.Method.PROXIMITY, new ProximityMonitor(config).register(this, this));
        providers.put(PositionProvider.Method.SAVED_WIFI, new SavedWifiDetector(config).start(this, this));
        providers.put(PositionProvider.Method.WIFI_FP, new WifiFingerprintMonitor(config).register(this, this));
        providers.put(PositionProvider.Method.PASSIVE, new PassiveProvider(config).attachAndRegister(this, this));
        Logger.info(TAG, "init finished for " + address);
    }

    /**
     * Without coordinates only the wifi-based providers can work, so proximity and passive
     * location are left out.
     */
    private void startWifiOnly() {
        Logger.info(TAG, "starting g2sm via saved wifi only");
        state = config.getCachedState();
        providers.put(PositionProvider.Method.SAVED_WIFI, new SavedWifiDetector(config).start(this, this));
        providers.put(PositionProvider.Method.WIFI_FP, new WifiFingerprintMonitor(config).register(this, this));
    }

    @Override
    public void geocodeComplete(LatLong latLong, String completeAddress) {
        Logger.debug(TAG, "geocoding complete for " + this.getName());
        // Storing the coordinates lets the next start go straight to initFullyConfigured.
        if (latLong != null) {
            config.edit().withLatLong(latLong).commit();
            initFullyConfigured();
        } else {
            Logger.error(TAG, "Geocoding complete but returned null, cannot initialize providers?");
            if (config.getSavedWifi().size() > 0) {
                Logger.debug(TAG, "Config still has saved wifi, falling back to wifi-only providers");
                startWifiOnly();
            }
        }
    }


    /**
     * Stops providers before clearing the map so none stays registered yet unreachable.
     */
    public synchronized void stop() {
        for (PositionProvider provider : providers.values()) {
            provider.stop();
        }
        providers.clear();
    }

    @Override
    public GeofenceRegionState getState() {
        return state;
    }

    public GeoConfig getConfig() {
        return config;
    }

    private void setState(GeofenceRegionState state) {
        // After the first call, repeated identical verdicts are swallowed, so the persisted record
        // and event listeners see changes only.
        if (!stateInitialized || state != this.state) {
            this.stateInitialized = true;
            Logger.debug(TAG, "G2SM:" + address + " state changing from: " + this.state + " to: " + state);
            this.state = state;
            config.recordResult(this.state);
            EventBusHelper.post(new Candidate(state, address));
            // On entering, the currently connected network is taught to the saved wifi detector so
            // later visits can be recognised by wifi alone.
            if (state == GeofenceRegionState.INSIDE) {
                SavedWifiDetector detector = (SavedWifiDetector) lookupProvider(PositionProvider.Method.SAVED_WIFI);
                detector.learnCurrentNetwork();
            }
        }
    }

    /**
     * Only active providers count; each result is sorted into strong or weak inside or outside,
     * and UNKNOWN results count toward neither.
     */
    private synchronized void updateState() {
        int activeCount = 0;
        for (PositionProvider provider : providers.values()) {
            if (provider.isActive()) activeCount++;
        }

        // With no active provider the previous verdict is kept untouched.
        if (activeCount == 0) {
            Logger.error(TAG, "UNKNOWN: no active providerMap, WTF?");
            return;
        }
        int strongInside = 0;
        int weakInside = 0;
        int strongOutside = 0;
        int weakOutside = 0;

        for (PositionProvider provider : providers.values()) {
            if (provider.isActive()) {
                GeofenceRegionState state = provider.getLocation();
                PositionProvider.Strength strength = provider.getStrength();
                Logger.info(TAG, address + " " + provider.getMethod().toString() + ": " + state + " " + strength);
                if (state == GeofenceRegionState.INSIDE) {
                    if (strength == PositionProvider.Strength.STRONG) {
                        strongInside++;
                    } else {
                        weakInside++;
                    }
                } else if (state == GeofenceRegionState.OUTSIDE) {
                    if (strength == PositionProvider.Strength.STRONG) {
                        strongOutside++;
                    } else {
                        weakOutside++;
                    }
                }
            }
        }
        // Strong results outrank weak ones, and conflicting strong results give UNKNOWN. Otherwise
        // the weak majority wins: two weak INSIDE against one weak OUTSIDE gives INSIDE, and a tie
        // such as one against one also gives INSIDE.
        if (strongInside > 0 && strongOutside > 0) {
            Logger.debug(TAG, "UNKNOWN: strong inside and outside");
            setState(GeofenceRegionState.UNKNOWN);
        } else if (strongInside > 0) {
            setState(GeofenceRegionState.INSIDE);
        } else if (strongOutside > 0) {
            setState(GeofenceRegionState.OUTSIDE);
        } else if (weakInside == 0 && weakOutside == 0) {
            Logger.debug(TAG, "UNKNOWN: no active provider has a result yet");
        } else if (weakInside == weakOutside) {
            Logger.debug(TAG, "UNKNOWN: no confidence in inside or outside, going with INSIDE");
            setState(GeofenceRegionState.INSIDE);
        } else if (weakInside > weakOutside) {
            setState(GeofenceRegionState.INSIDE);
        } else {
            setState(GeofenceRegionState.OUTSIDE);
        }
    }

    @Override
    public synchronized void setListener(ProviderResult result) {
        // If any provider was stale, its refresh reports back and calls this method again, so
        // aggregation waits for that later call.
        if (computeUpdateStatus() == UpdateStatus.ALL_UP_TO_DATE) {
            updateState();
        }
    }

    /**
     * Every active provider that needsRefresh is refreshed right here, not merely flagged.
     */
    private UpdateStatus computeUpdateStatus() {
        boolean mustRefresh = false;
        for (PositionProvider provider : providers.values()) {
            if (provider.needsRefresh() && provider.isActive()) {
                mustRefresh = true;
                provider.refresh();
            }
        }
        if (mustRefresh) {
            return UpdateStatus.REFRESH_NEEDED;
        } else {
            return UpdateStatus.ALL_UP_TO_DATE;
        }
    }


    @Override
    public void release() {

    }

    @Override
    public String getName() {
        return address;
    }

    @Override
    public PositionProvider lookupProvider(PositionProvider.Method method) {
        return providers.get(method);
    }

    /**
     * Creates the saved wifi and fingerprint providers on demand, so networks can be set even on a
     * monitor started with neither; the cached state is reloaded as in startWifiOnly.
     */
    public void setBaseStations(Set<WifiNetwork> networks) {
        SavedWifiDetector detector = (SavedWifiDetector) providers.get(PositionProvider.Method.SAVED_WIFI);
        if (detector == null) {
            Logger.debug(TAG, "Adding missing saved wifi and wifi fingerprinting provider to set base stations");
            state = config.getCachedState();
            detector = new SavedWifiDetector(config).start(this, this);
            providers.put(PositionProvider.Method.SAVED_WIFI, detector);
            // The fingerprint provider is added only when absent, so an existing one is not
            // replaced.
            if (providers.containsKey(PositionProvider.Method.WIFI_FP)) {
                Logger.error(TAG, "Provider map contains WIFI_FP but no SAVED_WIFI, wtf?");
            } else {
                providers.put(PositionProvider.Method.WIFI_FP, new WifiFingerprintMonitor(config).register(this, this));
            }

        }
        detector.setNetworks(networks);
    }

    /**
     * Each active provider is asked to refresh, whether or not it reports needsRefresh.
     */
    void onGeofenceAdded() {
        Logger.info(TAG, "New geofence added, triggering refresh of all providers.");
        for (PositionProvider provider : providers.values()) {
            if (provider.isActive()) {
                provider.refresh();
            }
        }
    }
}
