/*
 * Receives passive location fixes delivered as service intents through a PendingIntent and
 * republishes them on the event bus as PassiveLocationEvent. requestUpdates and removeUpdates
 * register and unregister that PendingIntent with LocationHelper. onHandleIntent then runs on the
 * IntentService worker thread for each delivery.
 */
package app.core;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.geofence.LatLong;

public class PassiveLocationReceiver extends IntentService {

    private static final String TAG = PassiveLocationReceiver.class.getName();

    private static final PassiveLocationReceiver instance = new PassiveLocationReceiver();

    private Intent serviceIntent = new Intent(LSApplication.context, PassiveLocationReceiver.class);
    /**
     * Request code 0 with the same intent yields the same PendingIntent, which removeUpdates must
     * pass to cancel what requestUpdates registered.
     */
    private PendingIntent pendingIntent = PendingIntent.getService(LSApplication.context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    /**
     * Static so the last fix survives across service instances and intents.
     */
    private static Location lastLocation;

    public static PassiveLocationReceiver getInstance() {
        return instance;
    }

    public PassiveLocationReceiver() {
        super("PassiveLocationReceiver");
    }

    public PassiveLocationReceiver(String name) {
        super(name);
    }

    public void requestUpdates() {
        LocationHelper.getInstance().requestPassiveUpdates(pendingIntent);
    }

    public void removeUpdates() {
        LocationHelper.getInstance().removeUpdates(pendingIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(android.location.LocationManager.KEY_LOCATION_CHANGED)) {
            Location location = (Location) intent.getExtras().get(android.location.LocationManager.KEY_LOCATION_CHANGED);
            // A fix sharing either its longitude or its latitude with the previous one is skipped
            // and not stored.
            if (lastLocation != null) {
                if (lastLocation != null) {
                    if (lastLocation.getLongitude() == location.getLongitude() ||
                            lastLocation.getLatitude() == location.getLatitude()) {
                        return;
                    }
                }
            }
            lastLocation = location;
            EventBusHelper.post(new PassiveLocationEvent(new LatLong(location.getLatitude(), location.getLongitude())));
        }
    }

}
