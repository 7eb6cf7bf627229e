package app.core;

/**
 * runs a geocoding operation on a background thread
 */
class GeocodeRunnable
        implements Runnable {
    /**
     * Holds the task so that geocodeNow runs on whichever thread executes this runnable.
     */
    final GeocodeTask task;

    GeocodeRunnable(GeocodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // kick off the whole geocoding op
        task.geocodeNow();
    }
}
