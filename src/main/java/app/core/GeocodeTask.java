package app.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.geofence.LatLong;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * geocodes an address, falling back to FallbackGeocoder. the geocoder can block so it runs off of the ui thread.
 */
public class GeocodeTask {
    private static final String TAG = GeocodeTask.class.getName();
    /**
     * Bound to the main looper so that GeocodeNotifier runs on the UI thread.
     */
    private static Handler HANDLER = new Handler(Looper.getMainLooper());

    final String address;
    /**
     * A weak reference, so a pending geocode does not keep the listener alive. The listener may
     * already be gone when the result arrives.
     */
    final WeakReference<GeocodeListener> listenerRef;
    LatLong location;

    public GeocodeTask(String address, GeocodeListener listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.address = address;
    }

    public interface GeocodeListener {
        /**
         * called with the geocoded coordinate
         *
         * @param latLong the latlong for this entry
         * @param address the address specified
         */
        void geocodeComplete(LatLong latLong, String address);
    }

    public void startGeocode() {
        // geocode the address on a background thread
        ThreadUtils.executeSerial(new GeocodeRunnable(this));
    }

    final void geocodeNow() {
        // this runs on a background thread and may block on both geocoders

        Geocoder geocoder = new Geocoder(LSApplication.context);
        try {
            List<Address> addresses = geocoder.getFromLocationName(address, 1);
            // An empty result list leaves location null, which sends the lookup to the fallback.
            if (addresses.size() > 0) {
                Address result = addresses.get(0);
                LatLong latLong = new LatLong(result.getLatitude(), result.getLongitude());
                // A coordinate with either part exactly 0 counts as a failed lookup. A point on
                // the equator or the prime meridian therefore goes to the fallback.
                if (latLong.lat != 0 && latLong.lon != 0) {
                    location = latLong;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, "Geocoder failed", e);
        }

        // Also reached after an IOException, because the catch only logs.
        if (location == null) {
            // fallback
            location = new FallbackGeocoder().geocode(address);
        }

        // back to the main thread
        HANDLER.post(new GeocodeNotifier(this));
    }
}
