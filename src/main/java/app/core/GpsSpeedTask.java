/*
 * Runs the walking detector's check on a list of float samples in the background. Back on the main
 * thread it hands a movement event to MovementDetectionManager when walking was found, and clears
 * the detector's checkTask reference in both cases.
 */
package app.core;

import android.os.AsyncTask;
import com.google.common.collect.ImmutableList;

/**
 * Task that passes recorded samples to the walking detector and reports detected movement
 */
class GpsSpeedTask extends AsyncTask<ImmutableList<Float>, Void, Boolean> {
    final WalkingDetector walkingDetector;
    GpsSpeedTask(WalkingDetector walkingDetector) {
        this.walkingDetector = walkingDetector;
    }

    @Override
    protected Boolean doInBackground(ImmutableList<Float>... samples) {
        return checkSpeed(samples);
    }

    @Override
    protected void onPostExecute(Boolean detected){
        handleResult(detected);
    }

    protected Boolean checkSpeed(ImmutableList<Float> ... samples) {
        // Only the first list passed to execute is examined.
        return walkingDetector.detectWalking(samples[0]);
    }

    protected void handleResult(Boolean detected) {

        if (detected == true) {
            MovementDetectionManager.getInstance().onMovementDetected(walkingDetector.buildMovementEvent());
        }
        walkingDetector.checkTask = null;
    }
}
