package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.prinera.cover.monitor.geofence.LatLong;

class GeofenceListener implements LocationListener {
    final ProximityMonitor owner;
    final LatLong target;

    GeofenceListener(ProximityMonitor owner, LatLong target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Radius in meters, checked against each location fix.
        final float maxDistance = 800;
        final float distance = GeoUtils.distanceMeters(new LatLong(location.getLatitude(),
                location.getLongitude()), target);
        if (distance > maxDistance) {
            // We've made it outside the radius.
            owner.setState(GeofenceRegionState.OUTSIDE);
        } else {
            // Still inside the radius. Set back up the proximity alert and check again
            // a minute later.
            owner.addProximityAlert(target, 120000L);
            // Every fix inside the radius re-arms the alert and posts another MarkOutsideTask, so
            // several can be pending.
            owner.handler.postDelayed(new MarkOutsideTask(this),
                    60000L);
        }
    }

    /**
     * Provider changes are ignored; only location fixes change the state.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
