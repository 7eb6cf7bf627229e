package app.core;

/**
 * Runnable that runs the driving check and then posts the detector's follow-up task with a 500 ms delay
 */
class PeriodicCheckTask implements Runnable {
    final DrivingDetector drivingDetector;
    PeriodicCheckTask(DrivingDetector detector) {
        drivingDetector = detector;
    }

    @Override
    public void run() {
        drivingDetector.runDrivingCheck();
        // Posted after runDrivingCheck returns, so the 500 ms delay counts from the end of the
        // check.
        drivingDetector.handler.postDelayed(drivingDetector.timeoutTask, 500L);
    }
}
