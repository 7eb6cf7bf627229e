/*
 * A one-shot location listener that compares a fix with the monitored center. Inside the inner
 * radius it arms a proximity alert plus a fallback timeout; otherwise it marks the monitor
 * OUTSIDE.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.prinera.cover.monitor.geofence.LatLong;

class ProximityLocationListener implements LocationListener {
  final ProximityMonitor monitor;
  final LatLong center;

  ProximityLocationListener(ProximityMonitor monitor, LatLong center) {
    this.monitor = monitor;
    this.center = center;
  }

  @Override
  public void onLocationChanged(Location location) {
    LatLong laloc = new LatLong(location.getLatitude(), location.getLongitude());
    float distance = GeoUtils.distanceMeters(laloc, center);
    // For example, a fix 300 m away is within the 400 m inner radius and arms an alert, while one
    // 500 m away sets OUTSIDE.
    if (distance < ProximityMonitor.INNER_RADIUS_M) {
      monitor.addProximityAlert(center, ProximityMonitor.DEFAULT_EXPIRY_MS);
      // Fires 1 ms after the alert expiry. Unless a received alert cancels pending checks first,
      // the monitor drops back to OUTSIDE.
      monitor.handler.postDelayed(new ProximityTimeoutTask(this),
          ProximityMonitor.DEFAULT_EXPIRY_MS + 1);
    } else {
      monitor.setState(GeofenceRegionState.OUTSIDE);
    }
  }

  @Override
  public void onStatusChanged(String s, int i, Bundle bundle) {

  }

  @Override
  public void onProviderEnabled(String s) {

  }

  @Override
  public void onProviderDisabled(String s) {

  }
}
