/*
 * Judges inside or outside from passive location fixes. Each fix from the event bus, or the last
 * known location on refresh, is measured against the geofence center and reported INSIDE under 50
 * meters, otherwise OUTSIDE. Strength and staleness come from that distance and the time of the
 * last report.
 */
package app.core;

import android.location.Location;
import android.os.SystemClock;

import com.prinera.cover.monitor.geofence.LatLong;
import com.squareup.otto.Subscribe;

/**
 * Passive location provider. Determines the region state from passively received location updates.
 */
public class PassiveProvider extends GeofenceProvider {

    private static final String TAG = PassiveProvider.class.getName();

    private static final long STRONG_WINDOW_MS = 60 * 1000;

    private static final long STALE_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Against the 50 meter radius this makes a result strong only within 17 meters of the center
     * (0.34 × 50).
     */
    private static final float STRONG_RATIO = 0.34f;

    private float distance;
    private LatLong lastLatLong;

    @Override
    public PositionProvider attach(Presenter stateListener, ProviderLookup registry) {
        return attachAndRegister(stateListener, registry);
    }

    public PassiveProvider(GeoConfig config) {
        super(PositionProvider.Method.PASSIVE);
        init(config);
    }

    public PassiveProvider attachAndRegister(Presenter stateListener, ProviderLookup registry) {
        super.attach(stateListener, registry);
        EventBusHelper.getBus().register(this);
        return this;
    }

    @Override
    public void stop() {
        super.stop();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onConfigLoaded(GeoConfig config) {
        // Restores the last fix and distance so strength has a value before a new fix arrives; the
        // PASSIVE settings are expected to be a LastLocationState.
        LastLocationState last = (LastLocationState) settings;
        lastLatLong = last.getLastLocation();
        distance = last.getLastDistance();
    }

    @Override
    protected void onReset() {

    }

    @Override
    public boolean needsRefresh() {
        long now = SystemClock.elapsedRealtime();
        // Stale after five minutes without a report; with lastUpdateTime starting at zero this
        // holds until the first result.
        if (now - lastUpdateTime > STALE_TIMEOUT_MS) {
            return true;
        }
        return false;
    }

    @Override
    public Strength getStrength() {
        long now = SystemClock.elapsedRealtime();
        long since = now - lastUpdateTime;
        // Example: 10 m from the center, reported 30 s ago, gives ratio 0.2 and STRONG; 30 m gives
        // 0.6 and WEAK even when fresh.
        float ratio = distance / 50.0f;
        if ( since < STRONG_WINDOW_MS && ratio < STRONG_RATIO) {
            return Strength.STRONG;
        } else {
            return Strength.WEAK;
        }
    }

    @Override
    protected void onStateChanged(GeofenceRegionState state) {

    }

    @Override
    protected void onRefresh() {
        Location location = LocationHelper.getInstance().getLastLocation();
        // With no last known location nothing is reported, so the refresh stays pending.
        if (location != null) {
            updateFromLocation(new LatLong(location.getLatitude(), location.getLongitude()));
        }
    }

    @Subscribe
    public void onPassiveLocationUpdateEvent(PassiveLocationEvent event) {
        lastLatLong = event.location;
        updateFromLocation(event.location);
    }

    private void updateFromLocation(LatLong location) {
        // Without a center, fixes are ignored and no state is reported.
        if (center == null) return;
        distance = GeoUtils.distanceMeters(location, center);
        if (distance < 50.0f) {
            setState(GeofenceRegionState.INSIDE);
        } else {
            setState(GeofenceRegionState.OUTSIDE);
        }
    }

}
