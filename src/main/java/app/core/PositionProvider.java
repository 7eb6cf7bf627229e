/*
 * Contract for a location source: it reports its method and strength, availability and freshness,
 * gives the current region state, and can be refreshed or stopped.
 */
package app.core;

public interface PositionProvider {

	public enum Strength {
		STRONG,
		WEAK,
	}

	public enum Method {
		PROXIMITY,
		WIFI_FP,
		PASSIVE,
		SAVED_WIFI,
		OVERALL,
	}

	PositionProvider.Method getMethod();

	PositionProvider.Strength getStrength();

	boolean isAvailable();

	GeofenceRegionState getLocation();

	boolean isActive();

	boolean isStale();

	boolean isEnabled();

	void refresh();

	boolean needsRefresh();

	void stop();
}
