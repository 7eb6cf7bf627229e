package app.core;

class GeocodeNotifier implements Runnable {
    final GeocodeTask request;

    GeocodeNotifier(GeocodeTask request) {
        this.request = request;
    }

    @Override public void run() {
        // Passes the task's location and address to its listener.
        request.listenerRef.get().geocodeComplete(request.location, request.address);
    }
}
