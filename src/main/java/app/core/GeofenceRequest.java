package app.core;

/**
 * Request for the geofence manager: add or remove geofences, or request a location
 */
public class GeofenceRequest {
    /**
     * Operation the manager should perform; fixed at construction.
     */
    public final Action action;

    public GeofenceRequest(Action action) {
        this.action = action;
    }

    public enum Action {ADD, REMOVE, LOCATION}

}
