/*
 * Looks for a pattern in accelerometer samples that it reports as driving. Each onNewAcceleration
 * call derives a magnitude deviation, a distance from the gravity estimate and an alignment with
 * gravity, and appends them to sliding windows of WINDOW_SIZE entries. No more than once per
 * RESYNC_INTERVAL_MS it runs updateDetection, which first re-estimates gravity. Only when the
 * windows are full and hold no sample from before the last gravity change does it test window
 * statistics against fixed bounds, and if every bound passes it sends a driving event to the
 * DrivingDetector singleton. The sensor callbacks themselves always return Movement.UNKNOWN.
 */
package app.core;

import android.os.SystemClock;

import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.SensorDebugEvent;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.prinera.cover.monitor.movement.MovementUtil;

import java.util.ArrayList;
import java.util.List;

public class MovementDetector2 implements MovementMonitor {

    private static String TAG = MovementDetector2.class.getName();

    private static final float MIN_SAMPLE_COUNT = 20.0f;
    private static final float SMOOTHING_FACTOR = 0.2f;
    private static final float MAX_MEAN_DEVIATION = 1.25f;
    private static final float MAX_ACCEL_RANGE = 0.3f;
    private static final float MIN_WINDOW_SECONDS = 3.0f;
    private static final float MIN_ACCEL_RANGE = 0.02f;
    private static final float MIN_ALIGNMENT = 0.97f;
    private static final float MAX_ACCEL_PEAK = 1.0f;
    private static final float MIN_GYRO_PEAK = 0.08f;
    private static final float MAX_GYRO_PEAK = 1.0f;
    private static final float MIN_GYRO_SPREAD = 0.1f;
    private static final float MAX_GYRO_SPREAD = 0.4f;
    private static float RESYNC_INTERVAL_MS = 50;
    /**
     * WINDOW_SIZE and GRAVITY_WINDOW are static, so each constructor call rewrites them for every
     * instance.
     */
    private static int WINDOW_SIZE = 1;
    private static int GRAVITY_WINDOW = 1;
    private static final float VECTOR_TOLERANCE = 0.001f;

    /**
     * One shared array, so its identity counts: the gravity history is matched by reference.
     */
    private static final float[] ZERO_VECTOR = new float[]{0.0f, 0.0f, 0.0f};

    private List<float[]> accelSamples = null;
    private List<Float> gyroDeltas = null;
    private List<Float> deviations = null;
    private List<float[]> gravityHistory = null;
    private List<Float> alignments = null;
    private float meanDeviation;
    private float deviationSpread;
    private float gyroSpread;
    private float spectralScore;
    private float deviationStdDev;
    private float gyroPeak;
    private float stabilityScore;
    private long lastResyncMs = 0;
    /**
     * The gravity array replaced by the last resync, matched by identity in updateDetection.
     */
    private float[] previousGravity = ZERO_VECTOR;
    private float[] gravity = ZERO_VECTOR;

    public MovementDetector2() {
        WINDOW_SIZE = MovementUtil.toMicroseconds(MIN_WINDOW_SECONDS, 20000.0);
        GRAVITY_WINDOW = MovementUtil.toMicroseconds(1.0, 20000);
        this.accelSamples = ListFactory.create();
        this.deviations = ListFactory.create();
        this.gyroDeltas = ListFactory.create();
        this.gravityHistory = ListFactory.create();
        this.alignments = ListFactory.create();
    }

    public void reset() {
        clearData();
    }

    public void resetState() {
        clearData();
    }

    @Override
    public void clearData() {
        Logger.debug(TAG, "Clearing buffered data");
        accelSamples.clear();
        gyroDeltas.clear();
        deviations.clear();
        gravityHistory.clear();
        alignments.clear();
        // Gravity goes back to ZERO_VECTOR, but previousGravity and lastResyncMs are kept.
        gravity = ZERO_VECTOR;
        meanDeviation = 0.0f;
        deviationSpread = 0.0f;
        gyroSpread = 0.0f;
        spectralScore = 0.0f;
        deviationStdDev = 0.0f;
        gyroPeak = 0.0f;
        stabilityScore = 0.0f;
    }

    @Override
    public Movement onNewGyroSensor(double timestamp, float[] gyro) {
        return Movement.UNKNOWN;
    }

    @Override
    public Movement onNewAcceleration(double now, float[] raw, float[] linear, float[] gyroscope, float[] smoothed) {
        // linearMagnitude is the length of raw and smoothedMagnitude the length of linear; the
        // gyroscope and smoothed arguments are not read.
        float linearMagnitude = MathUtils.vectorLength(raw);
        float smoothedMagnitude = MathUtils.vectorLength(linear);
        // low-pass blend of the two magnitudes
        float filtered = smoothedMagnitude + (linearMagnitude - smoothedMagnitude) * 0.2f;
        // E.g. raw length 10 and linear length 0 give filtered 2 and deviation 8.
        float deviation = StrictMath.abs(linearMagnitude - filtered);
        // Each entry is the distance between filtered and the length of gravity, which equals
        // filtered while gravity is still ZERO_VECTOR.
        gyroDeltas.add(StrictMath.abs(filtered - MathUtils.vectorLength(gravity)));
        // All five lists are appended and trimmed together, so they keep the same length and stay
        // aligned by index.
        if (gyroDeltas.size() > WINDOW_SIZE) {
            gyroDeltas.remove(0);
        }
        deviations.add(deviation);
        if (deviations.size() > WINDOW_SIZE) {
            deviations.remove(0);
        }
        accelSamples.add(raw);
        if (accelSamples.size() > WINDOW_SIZE) {
            accelSamples.remove(0);
        }
        // Stores the gravity array in use for this sample, so the window can later show whether it
        // holds samples from before a resync.
        gravityHistory.add(gravity);
        if (gravityHistory.size() > WINDOW_SIZE) {
            gravityHistory.remove(0);
        }
        // Close to 1 when the sample points along the gravity estimate.
        float alignment = MathUtils.cosineSimilarity(raw, gravity);
        alignments.add(alignment);
        if (alignments.size() > WINDOW_SIZE) {
            alignments.remove(0);
        }
        // Statistics run only when more than 50 ms of elapsed realtime have passed since the last
        // run.
        if (SystemClock.elapsedRealtime() - lastResyncMs > RESYNC_INTERVAL_MS) {
            lastResyncMs = SystemClock.elapsedRealtime();
            updateDetection();
        }
        return Movement.UNKNOWN;
    }

    private void updateDetection() {
        // Nothing is evaluated until the deviation window is full.
        if (deviations.size() < WINDOW_SIZE) return;

        final float[] finalGravity = MovementUtil.selectStableOrientation(
                gravity,
                ListUtils.takeLast(deviations, GRAVITY_WINDOW),
                ListUtils.takeLast(gyroDeltas, GRAVITY_WINDOW),
                ListUtils.takeLast(accelSamples, GRAVITY_WINDOW)
        );

        // A gravity estimate that moved beyond the tolerance replaces the current one, and the
        // statistics wait for a later round.
        if (!MathUtils.vectorsClose(finalGravity, gravity, VECTOR_TOLERANCE)) {
            previousGravity = gravity;
            gravity = finalGravity;
            Logger.warn(TAG, "Resynced gravity to: " + gravity[0] + "," + gravity[1] + "," + gravity[2]);
            return;
        }
        // List.contains uses equals, which for arrays compares identity, so this returns while any
        // sample in the window was taken under previousGravity; both start as ZERO_VECTOR, so
        // nothing is tested before the first resync.
        if (gravityHistory.contains(previousGravity)) return;

        float minAlignment = MathUtils.minValue(alignments);
        // meanDeviation holds the largest deviation in the window, gyroSpread the mean of
        // gyroDeltas, and gyroPeak their standard deviation.
        meanDeviation = MathUtils.maxValue(deviations);
        gyroSpread = MathUtils.averageList(gyroDeltas);
        deviationSpread = MathUtils.averageList(deviations);
        gyroPeak = MathUtils.standardDeviation(gyroDeltas);
        deviationStdDev = MathUtils.standardDeviation(deviations);
        // Every bound must hold, e.g. gyroSpread strictly between 0.1 and 0.4 and every alignment
        // above 0.97.
        if (
                meanDeviation < MAX_MEAN_DEVIATION &&
                        gyroSpread > MIN_GYRO_SPREAD &&
                        gyroSpread < MAX_GYRO_SPREAD &&
                        minAlignment > MIN_ALIGNMENT &&
                        gyroPeak > MIN_GYRO_PEAK &&
                        gyroPeak < MAX_GYRO_PEAK &&
                        deviationStdDev < MAX_ACCEL_RANGE &&
                        deviationStdDev > MIN_ACCEL_RANGE) {
            Logger.error(TAG, "THINKS WE DETECTED DRIVING!");
            // This can fire again on each later evaluation while the conditions keep holding.
            DrivingDetector.getInstance().onMovementDetected(buildDetectedEvent());
        }
    }

    /**
     * Snapshot flagged as not detected; only the accelerometer history is copied here, and the
     * window lists go in as the same objects.
     */
    public SensorDebugEvent buildDebugEvent() {
        return new SensorDebugEvent(
                null,
                new ArrayList(AccelerometerMonitor.getInstance().getHistory()),
                null,
                gyroDeltas,
                deviations,
                gravityHistory,
                alignments,
                meanDeviation,
                deviationSpread,
                gyroSpread,
                spectralScore,
                deviationStdDev,
                gyroPeak,
                stabilityScore,
                gravity,
                null,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                false,
                Movement.UNKNOWN
        );
    }

    /**
     * Same snapshot as buildDebugEvent, but flagged as detected and marked DRIVING.
     */
    public MovementDetectedEvent buildDetectedEvent() {
        return new MovementDetectedEvent(
                Movement.DRIVING,
                new SensorDebugEvent(
                        null,
                        new ArrayList(AccelerometerMonitor.getInstance().getHistory()),
                        null,
                        gyroDeltas,
                        deviations,
                        gravityHistory,
                        alignments,
                        meanDeviation,
                        deviationSpread,
                        gyroSpread,
                        spectralScore,
                        deviationStdDev,
                        gyroPeak,
                        stabilityScore,
                        gravity,
                        null,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        true,
                        Movement.DRIVING
                )
        );
    }
}
