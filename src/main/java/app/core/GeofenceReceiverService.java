/*
 * Turns geofence transition intents into GeofenceEvent objects and passes them to the event bus.
 * onHandleIntent runs on the IntentService worker thread: it calls the sleep detector's wake
 * check, logs error intents, and for enter (1) or exit (2) transitions classifies each triggering
 * geofence by its request key. Each event is wrapped in a DeliverRunnable and posted to a
 * main-looper Handler. handleGeofenceEvent, the main-thread step, forwards only some zone and
 * transition pairs.
 */
package app.core;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.prinera.cover.monitor.EnvironmentSupplier;

import java.util.List;

public class GeofenceReceiverService extends IntentService {

    private static final String tag = GeofenceReceiverService.class.getName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public GeofenceReceiverService() {
        super("GeofenceReceiverService");
    }

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public GeofenceReceiverService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; work arrives only through started intents.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs before the error check, so error intents trigger it too.
        SleepDetector.getInstance().checkForWake("GeofenceReceiverService.onHandleIntent");
        if (GeofencingEvents.isErrorEvent(intent)) {
            int errorCode = GeofencingEvents.readErrorCode(intent);
            Logger.error(tag, "Location Services error: " + Integer.toString(errorCode));
        } else {
            int transition = GeofencingEvents.readTransition(intent);

            // Test that the reported transition was of interest (1 = enter, 2 = exit).
            if (transition == 1 ||
                    transition == 2) {

                List<TriggeredGeofence> triggeringGeofences = GeofencingEvents.readTriggeringGeofences(intent);

                for (TriggeredGeofence g : triggeringGeofences) {

                    String message = "Geofence "
                            + (transition == 1 ? "ENTER" : "EXIT")
                            + " detected for " + g.getRequestKey();
                    Logger.debug(tag, message);

                    String requestId = g.getRequestKey();
                    // Keys that do not start with the Work environment name default to HOME.
                    GeofenceEvent.PlaceType placeType = GeofenceEvent.PlaceType.HOME;

                    if(requestId.startsWith(EnvironmentSupplier.Environment.Work.name()))
                        placeType = GeofenceEvent.PlaceType.WORK;

                    // The suffix picks the zone: "_OUTER" gives OUTER, "_SINGLE" gives SINGLE,
                    // anything else INNER; a key such as "Work_OUTER" becomes WORK and OUTER.
                    GeofenceEvent.ZoneType zoneType = GeofenceEvent.ZoneType.INNER;

                    if(requestId.endsWith("_OUTER"))
                    {
                        zoneType = GeofenceEvent.ZoneType.OUTER;
                    }
                    else if(requestId.endsWith("_SINGLE"))
                    {
                        zoneType = GeofenceEvent.ZoneType.SINGLE;
                    }

                    // Only 1 or 2 reach this point, so any value other than 2 maps to ENTER.
                    GeofenceEvent.Transition eventTransition = GeofenceEvent.Transition.ENTER;
                    if(transition == 2)
                    {
                        eventTransition = GeofenceEvent.Transition.EXIT;
                    }

                    GeofenceEvent geofenceEvent = new GeofenceEvent(placeType, zoneType, eventTransition);

                    // we need to deliver notifications on the main thread
                    Handler handler = new Handler(Looper.getMainLooper());
                    // A new Handler and runnable are created for each triggering geofence, so one
                    // intent can queue several deliveries.
                    DeliverRunnable runnable = new DeliverRunnable(this, geofenceEvent);
                    handler.post(runnable);
                }
            }
        }
    }

    /** Handles all geofence events on the main thread. */
    final void handleGeofenceEvent(GeofenceEvent geofenceEvent) {

        // Determine if we should forward this event
        if ((geofenceEvent.zoneType.equals(GeofenceEvent.ZoneType.INNER)
                || geofenceEvent.zoneType.equals(GeofenceEvent.ZoneType.SINGLE)) &&
                geofenceEvent.transition
                        .equals(GeofenceEvent.Transition.ENTER)) {
            // Entries into INNER or SINGLE zones are forwarded.
            EventBusHelper.getBus().post(new PairWrapper(geofenceEvent));
        }

        // Exits from OUTER or SINGLE zones are forwarded, so SINGLE forwards both transitions
        // while INNER exits and OUTER entries are dropped.
        if ((geofenceEvent.zoneType.equals(GeofenceEvent.ZoneType.OUTER)
                || geofenceEvent.zoneType.equals(GeofenceEvent.ZoneType.SINGLE)) &&
                geofenceEvent.transition
                        .equals(GeofenceEvent.Transition.EXIT)) {
            EventBusHelper.getBus().post(new PairWrapper(geofenceEvent));
        }
    }

}
