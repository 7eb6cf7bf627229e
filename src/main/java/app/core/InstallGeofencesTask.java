/*
 * A deferred step that installs geofences by switching the owning manager into NO_GPS mode, after
 * logging why.
 */
package app.core;

class InstallGeofencesTask implements Runnable {
  final GeofenceManager2 owner;

  InstallGeofencesTask(GeofenceManager2 owner) {
    this.owner = owner;
  }
  @Override
  public void run() {
    Logger.debug(GeofenceManager2.TAG, "Installing geofences because current installed geofences is null");
    owner.switchGpsMode(GeofenceManager2.GpsMode.NO_GPS);
  }
}
