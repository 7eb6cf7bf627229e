/*
 * Runnable that carries one GeofenceEvent and passes it to a GeofenceReceiverService on whichever
 * thread runs it.
 */
package app.core;

class DeliverRunnable implements Runnable {

    final GeofenceReceiverService target;
    final GeofenceEvent request;

    DeliverRunnable(GeofenceReceiverService target, GeofenceEvent request) {

        this.target = target;
        this.request = request;
    }

    @Override
    public void run() {

        target.handleGeofenceEvent(request);
    }
}
