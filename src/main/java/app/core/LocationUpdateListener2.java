package app.core;

import android.location.Location;

/**
 * Counts location updates and resets the connection on the second one.
 */
class LocationUpdateListener2 implements LocationUpdateListener {
  final GeofenceManager2 owner;

  LocationUpdateListener2(GeofenceManager2 owner) {
    this.owner = owner;
  }

  @Override
  public void onLocationUpdate(Location location) {
    Logger.debug(GeofenceManager2.TAG, "Location update: " + location);
    // The count lives on the owner, so only the update that brings it to exactly 2 resets the
    // connection; later updates just increment it.
    owner.retryCount++;
    if (owner.retryCount == 2) {
      owner.resetConnection();
    }
  }
}
