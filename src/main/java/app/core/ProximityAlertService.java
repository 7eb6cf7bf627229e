/*
 * A background service that turns each proximity-alert intent into bus events for the location
 * named in the intent's prefix extra. When the entering extra is present, it posts RECEIVED and
 * then STATE_CHANGED with INSIDE or OUTSIDE. Every intent, with or without that extra, ends with
 * ALERT_COMPLETE, which ProximityMonitor answers by removing its alert.
 */
package app.core;

import android.app.IntentService;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

/* Handle proximity alerts */
public class ProximityAlertService extends IntentService {
  private static final String SERVICE_TAG = ProximityAlertService.class.getName();

  @Override
  public int onStartCommand(Intent i, int flags, int id) {
    return super.onStartCommand(i, flags, id);
  }

  public ProximityAlertService() {
    super("ProximityAlertReceiverService");
  }

  public ProximityAlertService(String name) {
    super(name);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returns null, so binding is not supported and the service only handles started intents.
    return null;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String locationPrefix = intent.getStringExtra(ProximityMonitor.LOCATION_PREFIX_KEY);
    // Intents without the entering extra skip the received and state events but still get the
    // completion event below.
    if (intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)) {
      EventBusHelper.post(new ProximityAlertEvent(locationPrefix,
          ProximityAlertEvent.ProximityEventType.PROXIMITY_RECEIVED));
      // The false default does not apply here, because the extra's presence was checked just
      // above.
      boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
      if (entering) {
        EventBusHelper.post(new ProximityAlertEvent(locationPrefix,
            ProximityAlertEvent.ProximityEventType.PROXIMITY_STATE_CHANGED, GeofenceRegionState.INSIDE));
      } else {
        EventBusHelper.post(new ProximityAlertEvent(locationPrefix,
            ProximityAlertEvent.ProximityEventType.PROXIMITY_STATE_CHANGED, GeofenceRegionState.OUTSIDE));
      }
    }
    EventBusHelper.post(new ProximityAlertEvent(locationPrefix,
        ProximityAlertEvent.ProximityEventType.PROXIMITY_ALERT_COMPLETE));
  }
}
