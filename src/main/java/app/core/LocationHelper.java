/*
 * Wraps the system LocationManager in a singleton: getInstance lazily fetches the service from the
 * application context, and the instance methods forward single, passive and proximity requests to
 * it. IllegalArgumentException is swallowed in the single-update, last-location and passive-update
 * methods, so an unavailable provider yields no update or null rather than a crash.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.geofence.LatLong;

/**
 * Provides easy access to location data
 */
public class LocationHelper {
	/**
	 * The minimum time and distance between passive updates requested in requestPassiveUpdates.
	 */
	private static final long MIN_TIME_MS = 100;
	private static final float MIN_DISTANCE_M = 1;
	private static final LocationHelper sInstance = new LocationHelper();
	private LocationManager locationManager;

	/**
	 * Must be called before any instance method, because locationManager stays null until this
	 * first lookup.
	 */
	public static LocationHelper getInstance() {
		if (sInstance.locationManager == null) {
			sInstance.locationManager = (LocationManager) LSApplication.context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		return sInstance;
	}

	public void requestSingleUpdate(LocationListener listener) {
		try {
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
		} catch (IllegalArgumentException ex) {
			// ignored
		}
	}

	public Location getLastLocation() {
		try {
			return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		} catch (IllegalArgumentException ex) {
		}
		return null;
	}

	public void addProximityAlert(LatLong location, PendingIntent intent, long expiration) {
		// Uses a fixed 50 metre radius around the given latitude and longitude.
		locationManager.addProximityAlert(location.lat, location.lon, 50, expiration, intent);
	}

	public void removeProximityAlert(PendingIntent intent) {
		locationManager.removeProximityAlert(intent);
	}

	public void removeUpdates(PendingIntent intent) {
		locationManager.removeUpdates(intent);
	}

	public void requestPassiveUpdates(PendingIntent intent) {
		try {
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
					MIN_TIME_MS, MIN_DISTANCE_M, intent);
		} catch (IllegalArgumentException ex) {
			// ignored
		}
	}
}
