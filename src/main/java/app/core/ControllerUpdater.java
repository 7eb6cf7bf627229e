/*
 * A Runnable that calls update() on its GeofenceManager2 each time it runs.
 */
package app.core;

class ControllerUpdater implements Runnable {
   
    final GeofenceManager2 controller;

    ControllerUpdater(GeofenceManager2 geofencemanager) {
        this.controller = geofencemanager;
    }

    @Override
    public void run() {
        this.controller.update();
    }
}
