/*
 * Delivers a finished GeocodeTask's location and address to its listener; when listenerRef.get()
 * yields null, nothing happens.
 */
package app.core;

class GeocodeNotifier implements Runnable {
    final GeocodeTask request;

    GeocodeNotifier(GeocodeTask request) {
        this.request = request;
    }

    @Override public void run() {
        GeocodeTask.GeocodeListener listener = request.listenerRef.get();
        if (listener != null) {
            listener.geocodeComplete(request.location, request.address);
        }
    }
}
