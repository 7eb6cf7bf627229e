/*
 * A position relative to a geofence region, with a value for when it can't be told yet.
 */
package app.core;

public enum GeofenceRegionState {
    INSIDE,
    OUTSIDE,
    UNKNOWN
}
