/*
 * Singleton wrapper over the Android LocationManager for the GPS, network and passive providers.
 * Each method fetches the location system service from the application context on every call and
 * forwards to it, so no state is kept here. A listener given to requestGpsUpdates keeps receiving
 * fixes until the same listener is passed to removeLocationUpdates; single-update requests deliver
 * once.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.prinera.cover.LSApplication;

public class LocationService {
	private static final LocationService instance = new LocationService();
	public static LocationService getInstance() { return instance; }

	public void requestGpsUpdates(long minTimeMs, float minDistanceM, LocationListener locationListener){
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		// Fixes arrive no more often than minTimeMs and only after a move of minDistanceM metres.
		mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistanceM, locationListener);
	}

	public void requestSingleGpsUpdate(LocationListener listener){
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		// A null Looper makes the callback run on the calling thread's Looper, so the caller needs
		// a thread that has one.
		mgr.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, null);
	}

	public void requestSingleNetworkUpdate(LocationListener listener){
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		mgr.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
	}

	/** Get a location using a passive feed; if no location is known yet, it may not be available.  */
	public Location getLastPassiveLocation(){
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		// Returns null when no provider has produced a location yet.
		return mgr.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	}

	public void removeLocationUpdates(LocationListener locationListener){
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		mgr.removeUpdates(locationListener);
	}

	public boolean isGpsEnabled() {
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		// Reflects the user's provider setting, not whether a fix can actually be obtained.
		return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		LocationManager mgr = (LocationManager) LSApplication.context.getSystemService(Context.LOCATION_SERVICE);
		return mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
