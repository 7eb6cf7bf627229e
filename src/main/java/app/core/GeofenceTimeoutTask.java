package app.core;

/**
 * Runnable that stops geofencing, called via a timeout handler to stop after a
 * scheduled time interval
 */
class GeofenceTimeoutTask implements Runnable {
    final GeofenceManager2 manager;
    GeofenceTimeoutTask(GeofenceManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Runs once when the manager's timeout handler fires; it only stops geofencing and does
        // not reschedule itself.
        Logger.info(GeofenceManager2.TAG, "Stopping geofencing due to scheduled timeout.");
        manager.stopGeofencing();
    }
}
