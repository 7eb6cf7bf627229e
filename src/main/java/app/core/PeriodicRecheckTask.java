package app.core;

/**
 * Runnable that restarts driving detection every few minutes while it senses: sensing stops, and
 * starts again with a fresh sample window only if its conditions (environment, preference, GPS)
 * still hold.
 */
class PeriodicRecheckTask implements Runnable {
    final DrivingDetector drivingDetector;
    PeriodicRecheckTask(DrivingDetector detector) {
        drivingDetector = detector;
    }

    @Override
    public void run() {
        Logger.debug(DrivingDetector.TAG, "Periodic recheck of driving detection");
        drivingDetector.stopSensing();
        drivingDetector.updateDetection();
    }
}
