package app.core;

import com.prinera.cover.monitor.geofence.LatLong;

/**
 * A location fix received passively (from another app's request), posted by
 * PassiveLocationReceiver.
 */
public class PassiveLocationEvent {
    public final LatLong location;

    public PassiveLocationEvent(LatLong location) {
        this.location = location;
    }
}
