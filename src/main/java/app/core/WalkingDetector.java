package app.core;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.SensorDebugEvent;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.prinera.cover.monitor.movement.MovementUtil;

import java.util.ArrayList;
import java.util.List;
import com.google.common.collect.ImmutableList;

/**
 * The result comes from the background task; onNewAcceleration always returns UNKNOWN.
 */
public class WalkingDetector implements MovementMonitor {

    /**
     * Upper bound (exclusive) on the number of peaks while walking.
     */
    private static final int MAX_STEP_COUNT = 12;

    /**
     * Rate used to compute the window size and the sample scale.
     */
    private static final float DEFAULT_SAMPLE_RATE = 5;

    /**
     * Peak threshold used when counting false peaks.
     */
    private static final float PEAK_MIN_HEIGHT = 1.0f;

    /**
     * Lower bound for the peak detection threshold.
     */
    private static final float MIN_PEAK_THRESHOLD = 1.3f;

    /**
     * Divisor limiting the peak deviation relative to the squared trough mean.
     */
    private static final float VARIANCE_LIMIT = 9;

    /**
     * Lower bound for the mean of the peak/trough deltas.
     */
    private static final float MIN_DELTA = 5f;

    /**
     * Upper bound for the trough mean, and factor limiting the first and last peak times
     * relative to it.
     */
    private static final float MAX_PEAK_RATIO = 1.5f;

    private static final float MIN_SPIKE_RATIO = 2.0f;

    /**
     * Lower bound for the trough mean.
     */
    private static final float MIN_TROUGH_AMPLITUDE = 0.25f;

    /**
     * Maximum number of "false peaks" to allow.
     */
    private static final int MAX_FALSE_PEAKS = 25;

    /**
     * Minimum amount of measured cycles before we believe walking is occurring.
     */
    private static final int MIN_STEP_COUNT = 3;

    /**
     * Smoothing factor for the acceleration low-pass filter.
     */
    private static final float SMOOTHING_FACTOR = 0.2f;

    /**
     * Minimum amount of time to wait between detection attempts.
     */
    private static float MIN_CHECK_INTERVAL_MS = 500;

    /**
     * These are static, so each new instance recomputes and overwrites the values that every
     * instance shares.
     */
    private static float sampleScale;

    private static final float[] ZERO_VECTOR = new float[] {
    0, 0, 0
    };

    /**
     * Number of samples to consider when doing detection.
     */
    private static int windowSize = 1;

    private float avgAccel, maxAccel, rangeAccel, varAccel, minAccel, maxDelta, meanAmplitude;

    private float lastPeakTime, firstPeakTime, troughMean, peakMean;

    private List<Float> smoothedValues = null;

    private List<Float> rawValues = null;

    private long lastCheckTime = 0;

    private int falsePeaks;

    public static final String TAG = WalkingDetector.class.getName();

    private MovementUtil.PeaksAndTroughs lastTroughs = null;

    private float lastSpeed = 0;

    AsyncTask<ImmutableList<Float>, Void, Boolean> checkTask = null;

    public WalkingDetector() {
        windowSize = MovementUtil.toMicroseconds(DEFAULT_SAMPLE_RATE, 20000.0);
        sampleScale = DEFAULT_SAMPLE_RATE / windowSize;
        rawValues = ListFactory.create();
        smoothedValues = ListFactory.create();
    }

    @Override
    public void clearData() {
        Logger.debug(TAG, "Clearing buffered data");
        smoothedValues.clear();
        rawValues.clear();
        lastTroughs = null;
        falsePeaks = 0;
        // Resets every statistic to 0 so later events carry no stale values.
        avgAccel = maxAccel = varAccel = minAccel = maxDelta = meanAmplitude = avgAccel = rangeAccel
                = peakMean = troughMean = firstPeakTime = lastPeakTime = lastSpeed = 0;
    }

    @Override
    public Movement onNewAcceleration(double timestamp, float[] accel, float[] geoAccel,
            float[] gyro,
            float[] rotationMatrix) {
        // NOTE: for walking detection we are just using the overall force vector.
        float accelRaw = MathUtils.vectorLength(accel);
        float accelGeo = MathUtils.vectorLength(geoAccel);
        // Moves the geo-frame magnitude 20% toward the raw magnitude. For example, geo 9.0 and raw
        // 10.0 give 9.0 + 0.2 × 1.0 = 9.2.
        float value = StrictMath
                .abs(accelGeo + (SMOOTHING_FACTOR * (accelRaw - accelGeo)));
        smoothedValues.add(value);
        // Keeps at most windowSize values, dropping the oldest.
        if (smoothedValues.size() > windowSize) {
            smoothedValues.remove(0);
        }

        // Checks run at most every 500 ms. lastCheckTime updates even while a task is still
        // running, so a skipped check waits a full interval.
        if (SystemClock.elapsedRealtime() - lastCheckTime > MIN_CHECK_INTERVAL_MS) {
            lastCheckTime = SystemClock.elapsedRealtime();
            if (checkTask == null) {
                checkTask = new GpsSpeedTask(this);
                checkTask.execute(ImmutableList.copyOf(smoothedValues));
            } else {
                Logger.debug(TAG, "existing walking detection task was running, probably should back off timer");
            }
        }

        return Movement.UNKNOWN;
    }

    @Override
    public Movement onNewGyroSensor(double timestamp, float[] event) {
        return Movement.UNKNOWN;
    }

    /**
     * Checks the given values for a walking pattern of peaks and troughs.
     */
    final boolean detectWalking(ImmutableList<Float> values) {
        float min = MathUtils.minValue(values);
        float max = MathUtils.maxValue(values);
        float range = max - min;
        // The threshold is 70% of the range, but never below 1.3. A range of 4.0 gives 2.8, and a
        // range of 1.0 gives 1.3.
        float cycleThreshold = StrictMath.max(StrictMath.abs(range) * 0.7f,
                MIN_PEAK_THRESHOLD);
        MovementUtil.PeaksAndTroughs pt = MovementUtil.findPeaksAndTroughs(values, cycleThreshold, 0);
        // Input shorter than a full window always returns false.
        if (values.size() < windowSize) { return false; }
        // Despite its name, peakMean holds the standard deviation of peak spacings, while
        // troughMean is the average trough spacing. Both are scaled by sampleScale.
        peakMean = MathUtils
                .standardDeviation(MovementUtil.toIndexDeltas(pt.peakIndices, sampleScale));
        troughMean = MathUtils
                .averageList(MovementUtil.toIndexDeltas(pt.troughIndices, sampleScale));
        int cnt = pt.peakIndices.size();
        float deltaMean = MathUtils.averageList(pt.deltas);
        // The spread of peak spacings must stay below troughMean² / 9. For example, a troughMean
        // of 1.2 gives a limit of 0.16.
        boolean variation = peakMean < (troughMean * troughMean / VARIANCE_LIMIT);
        if (cnt > 0) {
            firstPeakTime = MovementUtil.indexToTime(pt.peakIndices.get(0), sampleScale);
            lastPeakTime = MovementUtil.indexSpanToTime(pt.peakIndices.get(cnt - 1), windowSize,
                    sampleScale);
        } else {
            firstPeakTime = lastPeakTime = 0;
        }

        // Kept for debug events whatever the result.
        lastTroughs = pt;
        // Every condition must hold. The peak count must be 4 to 11, troughMean must lie between
        // 0.25 and 1.5, and the first and last peak times must stay below 1.5 × troughMean.
        if (variation && deltaMean > MIN_DELTA && troughMean > MIN_TROUGH_AMPLITUDE
                && troughMean < MAX_PEAK_RATIO && cnt > MIN_STEP_COUNT && cnt < MAX_STEP_COUNT
                && firstPeakTime < troughMean * MAX_PEAK_RATIO
                && lastPeakTime < troughMean * MAX_PEAK_RATIO) {
            // count peaks above a lower threshold to filter false positives
            MovementUtil.PeaksAndTroughs temp = MovementUtil.findPeaksAndTroughs(values,
                    PEAK_MIN_HEIGHT, 0);
            // A second pass uses the lower threshold of 1.0. A window with 25 or more such peaks
            // is rejected as noise.
            falsePeaks = temp.peakIndices.size();
            if (falsePeaks < MAX_FALSE_PEAKS) {
                Logger.error(TAG, "THINKS WE DETECTED WALKING!");
                return true;
            } else {
                Logger.debug(TAG, "Possible false positive filtered");
                return false;
            }
        }
        return false;
    }

    public void reset() {
        clearData();
    }

    public void start() {
        clearData();
    }

    public MovementDetectedEvent buildMovementEvent() {
        return new MovementDetectedEvent(Movement.WALKING, new SensorDebugEvent(
                new ArrayList<>(GyroscopeMonitor.getInstance().getHistory()), new ArrayList<>(
                        AccelerometerMonitor.getInstance().getHistory()), null, smoothedValues,
                rawValues, null, null, minAccel, maxDelta, meanAmplitude, maxAccel,
                varAccel, avgAccel, rangeAccel, ZERO_VECTOR, lastTroughs, peakMean, troughMean,
                firstPeakTime, lastPeakTime, falsePeaks, true, Movement.WALKING));
    }

    public SensorDebugEvent buildDebugEvent() {
        return new SensorDebugEvent(
                new ArrayList<>(GyroscopeMonitor.getInstance().getHistory()), new ArrayList<>(
                        AccelerometerMonitor.getInstance().getHistory()), null,
                smoothedValues, rawValues, null, null, minAccel, maxDelta, meanAmplitude, maxAccel,
                varAccel, avgAccel, rangeAccel, ZERO_VECTOR, lastTroughs, peakMean, troughMean,
                firstPeakTime, lastPeakTime, falsePeaks, false, Movement.UNKNOWN);
    }

}
