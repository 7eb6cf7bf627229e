/*
 * An event for a proximity alert on one location id that tells subscribers an alert arrived, that
 * the state changed, or that handling is complete.
 */
package app.core;

public class ProximityAlertEvent  {
  public enum ProximityEventType {
    PROXIMITY_STATE_CHANGED,
    PROXIMITY_ALERT_COMPLETE,
    PROXIMITY_RECEIVED
    };

  public final String locationId;
  public final ProximityEventType type;
  public final GeofenceRegionState state;

  /**
   * Used for events with no meaningful state; state is fixed to OUTSIDE.
   */
  public ProximityAlertEvent(String locationId, ProximityEventType type) {
    this.locationId = locationId;
    this.type = type;
    this.state = GeofenceRegionState.OUTSIDE;
  }


  public ProximityAlertEvent(String locationId, ProximityEventType type, GeofenceRegionState state) {
    this.locationId = locationId;
    this.type = type;
    this.state = state;
  }

}
