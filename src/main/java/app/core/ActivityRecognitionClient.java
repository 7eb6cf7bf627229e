/*
 * Exposes an activity-recognition client by forwarding each call unchanged to one ClientDelegate,
 * which is built with the fixed tag "activity_recognition". Connecting, disconnecting, the
 * connection-state checks, add/remove callback registration and the activity-update requests all
 * go to that same delegate, so it holds all of this object's state.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;

public class ActivityRecognitionClient implements AppStateApi {
  /**
   * The only state this class holds; every method below reads or changes the client only through
   * it.
   */
  private final ClientDelegate client;

  public ActivityRecognitionClient(Context context, GeofenceRemoveCallbacks removeCallbacks,
                                   GeofenceAddCallbacks addCallbacks) {
    // The remove and add callbacks given here are handed straight to the delegate, alongside any
    // registered later through register().
    client = new ClientDelegate(context, removeCallbacks, addCallbacks, "activity_recognition");
  }

  /**
   * Passes the interval and the PendingIntent on unchanged; no range check is done at this level.
   */
  public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
    client.requestActivityUpdates(detectionIntervalMillis, callbackIntent);
  }

  public void removeActivityUpdates(PendingIntent callbackIntent) {
    client.removeActivityUpdates(callbackIntent);
  }

  @Override
  public void connect() {
    client.connect();
  }

  @Override
  public void register(GeofenceRemoveCallbacks callbacks) {
    client.register(callbacks);
  }

  @Override
  public void register(GeofenceAddCallbacks callbacks) {
    client.register(callbacks);
  }

  @Override
  public void unregister(GeofenceRemoveCallbacks callbacks) {
    client.unregister(callbacks);
  }

  @Override
  public void unregister(GeofenceAddCallbacks callbacks) {
    client.unregister(callbacks);
  }

  @Override
  public boolean isRegistered(GeofenceRemoveCallbacks callbacks) {
    return client.isRegistered(callbacks);
  }

  @Override
  public boolean isRegistered(GeofenceAddCallbacks callbacks) {
    return client.isRegistered(callbacks);
  }

  @Override
  public void disconnect() {
    client.disconnect();
  }

  @Override
  public boolean isConnected() {
    return client.isConnected();
  }

  @Override
  public boolean isConnecting() {
    return client.isConnecting();
  }
}
