/*
 * A geofence request that carries no data and only asks for a location, using the LOCATION action.
 */
package app.core;

public class LocationRequest extends GeofenceRequest {
  public LocationRequest() {
    super(Action.LOCATION);
  }
}
