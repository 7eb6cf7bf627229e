/*
 * Pairs a geofence region state with a name, both fixed at construction.
 */
package app.core;

public class Candidate {

	public Candidate(GeofenceRegionState location, String name) {
		this.location = location;
		this.name = name;
	}

	public final GeofenceRegionState location;
	public final String name;
}
