package app.core;

/**
 * Runnable that cancels GPS updates and resets driving detection when the GPS confirmation times out
 */
class GpsTimeoutTask implements Runnable {
    final DrivingDetector drivingDetector;
    GpsTimeoutTask(DrivingDetector drivingDetector) {
        this.drivingDetector = drivingDetector;
    }

    @Override
    public void run() {
        Logger.debug(DrivingDetector.TAG, "GPS timeout occurred. Cancelling GPS updates and resetting driving detection");
        drivingDetector.suppressed = false;
        // The detector is itself the LocationListener, so this stops its GPS updates; suppression
        // is cleared first.
        LocationService.getInstance().removeLocationUpdates(drivingDetector);
        drivingDetector.resumeAccelerometerDetection();
    }
}
