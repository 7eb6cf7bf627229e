/*
 * A deferred callback that logs that the current location is confirmed within bounds, then has the
 * owning detector capture the saved network.
 */
package app.core;

class BoundsConfirmTask implements Runnable {
  final SavedWifiDetector owner;
  final WifiNetwork saved;

  BoundsConfirmTask(SavedWifiDetector wifiGeofence, WifiNetwork saved) {
    this.owner = wifiGeofence;
    this.saved = saved;
  }

  @Override
  public void run() {
    Logger.info(SavedWifiDetector.TAG, "confirmed current location is within bounds");
    owner.capture(saved);
  }
}
