/*
 * Exposes a GeofenceEvent's place type and transition as a primary and secondary value, read from
 * the wrapped event on each call.
 */
package app.core;

public class PairWrapper {
	
	private final GeofenceEvent source;
	
	public PairWrapper(GeofenceEvent source) {
		this.source = source;
	}
	
	public GeofenceEvent.PlaceType getPrimary() {
		return source.placeType;
	}
	
	public GeofenceEvent.Transition getSecondary() {
		return source.transition;
	}
}
