package app.core;

import com.prinera.cover.monitor.geofence.LatLong;

/**
 * Requests a single network location update, checked against the expected
 * location before running the given callback.
 */
public class GeofenceRequester {
  static final  String LOG_TAG = GeofenceRequester.class.getName();

  /**
   * This class has only static members and is never instantiated.
   */
  private GeofenceRequester() {}

  public static void requestLocation(LatLong expected, Runnable later) {
    // Returns at once; NetworkLocationConfirmer gets the later update and decides whether to run
    // the callback.
    LocationService.getInstance().requestSingleNetworkUpdate(new NetworkLocationConfirmer(expected, later));
  }
}
