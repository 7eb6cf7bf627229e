/*
 * Runs the accelerometer driving check off the main thread and returns the verdict to the
 * DrivingDetector on the main thread. doInBackground delegates to detectDriving, and onPostExecute
 * passes the result to handleResult, which on a positive result suspends accelerometer detection
 * so GPS can confirm.
 */
package app.core;

import android.os.AsyncTask;
import com.google.common.collect.ImmutableList;

/**
 * Task that passes recorded accelerometer data to the driving detection algorithm
 */
class AccelerometerDrivingTask extends AsyncTask<ImmutableList<AccelerometerEvent>, Void, Boolean> {
    final DrivingDetector drivingDetector;
    AccelerometerDrivingTask(DrivingDetector detector) {
        this.drivingDetector = detector;
    }

    @Override
    protected Boolean doInBackground(ImmutableList<AccelerometerEvent>... samples) {
        return detectDriving(samples);
    }

    @Override
    protected void onPostExecute(Boolean detected){
        handleResult(detected);
    }

    protected Boolean detectDriving(ImmutableList<AccelerometerEvent> ... samples) {
        // With no lists passed this yields false rather than indexing an empty array; only the
        // first list is analysed.
        return samples.length > 0 && MovementDetector.isDriving(samples[0]);
    }

    protected void handleResult(Boolean detected) {

        if (detected == true) {
            Logger.debug(DrivingDetector.TAG, "Detected driving through accelerometer, confirming with GPS");
            drivingDetector.suspendDetection();
        }

        // Cleared on every run, positive or negative.
        drivingDetector.detectTask = null;
    }
}
