/*
 * LocationListener that runs a callback whenever a reported fix lies within 60 meters of the
 * target, measured by GeoUtils.distanceMeters; the status and provider callbacks do nothing.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.prinera.cover.monitor.geofence.LatLong;

final class NetworkLocationConfirmer implements LocationListener {
    static final String TAG = NetworkLocationConfirmer.class.getName();
    /** Inner geofence radius in meters. */
    static final float INNER_RADIUS = 60f;

    final LatLong target;
    final Runnable onNear;

    NetworkLocationConfirmer(LatLong target, Runnable onNear) {
        this.target = target;
        this.onNear = onNear;
    }

    @Override public void onLocationChanged(Location location) {
        LatLong latLong = new LatLong(location.getLatitude(), location.getLongitude());
        float dist = GeoUtils.distanceMeters(latLong, target);
        // Strictly less, so a fix exactly 60 away does not count; the class keeps no state, so
        // onNear runs again for every later fix inside.
        if (dist < INNER_RADIUS) {
            Logger.info(TAG, "NetworkLocationConfirmation confirmed near target: " +
                    dist + ", running runnable");
            onNear.run();
        }
    }

    @Override public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override public void onProviderEnabled(String s) {
    }

    @Override public void onProviderDisabled(String s) {
    }
}
