/*
 * Snapshot of driving-detection sensor data that can be posted to a server in the background. It
 * holds raw gyro and accelerometer samples, filtered buffers, summary statistics and peak
 * analysis, plus device, build and timing details. The no-argument constructor fills placeholders:
 * null lists, -1 for the statistics, zero for peak values and rates, and UNKNOWN movement. The
 * full constructor copies most buffers and swaps null inputs for empty lists. It also reads the
 * device id, build strings and accelerometer rate from application singletons. userFeedback is the
 * only field that changes after construction and starts null.
 */
package com.prinera.cover.l.event.serializable;

import android.content.res.Resources;
import android.os.Build;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.prinera.cover.monitor.movement.MovementUtil;

import java.util.Collections;
import java.util.List;

import app.core.AccelerometerMonitor;
import app.core.SensorDebugPostTask;
import app.core.HttpConnector;
import com.google.common.collect.Lists;

public class SensorDebugEvent extends BaseEvent {
    public static final String TAG = SensorDebugEvent.class.getName();
    public final BaseEvent.EventType eventType = EventType.MOVEMENT_DEBUG;

    public static final int RAW_BUFFER_SIZES = 500;
	/**
	 * Static, so one connector is shared by every instance once the first postToServer has created
	 * it.
	 */
	public static HttpConnector client = null;

	// Driving detection debug info.
    protected final List<float[]> rawGyro;
    protected final List<float[]> rawAccelerometer;
    protected final List<Float> gyroBuffer;
    protected final List<Float> lpfBuffer;
    protected final List<Float> hpfBuffer;
    protected final List<Float> cosineSimilarityBuffer;
    protected final List<float[]> gravityBuffer;

    protected final float hpfMax;
    protected final float hpfMean;
    protected final float lpfMean;
    protected final float gyroMax;
    protected final float hpfVariance;
    protected final float lpfVariance;
    protected final float gyroVariance;
    protected final float[] lastGravity;

    protected final MovementUtil.PeaksAndTroughs peaksAndTroughs;
    protected final float peakIntervalVariance;
    protected final float peakIntervalMean;
    protected final float initialGap;
    protected final float endGap;
    protected final float lowAmplitudePeakCount;

    protected final String deviceDescription;
	protected final String deviceId;
	protected final String buildInfo;
	protected final float approximateAccelUpdateRate;
	protected final float approximateGyroUpdateRate;

	// If we're mining training data, are we telling the truth or not, and what were we detecting?
	protected final long unixTimestampMsec;
	protected final boolean isActualEvent;
	protected final MovementMonitor.Movement actualMovementDetected;

	protected String userFeedback = null;

	public SensorDebugEvent() {
		super();
		// An event built this way has null buffers, not empty lists. The full constructor leaves
		// only rawAccelerometer possibly null.
		rawGyro = null;
		rawAccelerometer = null;
		gyroBuffer = null;
		lpfBuffer = null;
		hpfBuffer = null;
		cosineSimilarityBuffer = null;
		gravityBuffer = null;
		hpfMax = -1;
		hpfMean = -1;
		lpfMean = -1;
		gyroMax = -1;
		hpfVariance = -1;
		lpfVariance = -1;
		gyroVariance = -1;
		lastGravity = null;
		peaksAndTroughs = null;
		peakIntervalVariance = 0.0f;
		peakIntervalMean = 0.0f;
		initialGap = 0.0f;
		endGap = 0.0f;
		lowAmplitudePeakCount = 0.0f;
		// Manufacturer, model and OS release are joined with spaces. This is the only device field
		// set here; deviceId and buildInfo stay null.
		deviceDescription = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
		deviceId = null;
		buildInfo = null;
		approximateAccelUpdateRate = 0.0f;
		approximateGyroUpdateRate = 0.0f;
		unixTimestampMsec = System.currentTimeMillis();
		isActualEvent = false;
		actualMovementDetected = MovementMonitor.Movement.UNKNOWN;
	}

	/**
	 * BaseEvent's constructor runs implicitly before this body, so the inherited timestamp and
	 * unixTimestampMsec are read moments apart. actualDrivingState is stored as
	 * actualMovementDetected.
	 */
	public SensorDebugEvent(List<float[]> rawGyro, List<float[]> rawAccelerometer,
							List<Float> gyroBuffer, List<Float> lpfBuffer, List<Float> hpfBuffer,
							List<float[]> gravityBuffer, List<Float> cosineSimilarityBuffer,
							float hpfMax, float hpfMean, float lpfMean, float gyroMax,
							float hpfVariance, float lpfVariance, float gyroVariance, float[] lastGravity,
							MovementUtil.PeaksAndTroughs peaksAndTroughs, float peakIntervalVariance,
							float peakIntervalMean, float initialGap, float endGap, float lowAmplitudePeakCount,
							boolean isActualEvent, MovementMonitor.Movement actualDrivingState) {
        if (rawGyro != null) {
            this.rawGyro = rawGyro;
        } else {
            this.rawGyro = Collections.emptyList();
        }

        // rawAccelerometer is neither copied nor null-checked, so it can stay null, unlike every
        // other buffer in this constructor.
        this.rawAccelerometer = rawAccelerometer;
        if (gyroBuffer != null) {
            // The filtered buffers are passed through Lists.newArrayList, while rawGyro keeps the caller's list
            // as is.
            this.gyroBuffer = Lists.newArrayList(gyroBuffer);
        } else {
            // Collections.emptyList is immutable, so a buffer built from a null input rejects
            // additions, while a copied buffer is a mutable ArrayList.
            this.gyroBuffer = Collections.emptyList();
        }
        if (lpfBuffer != null) {
            this.lpfBuffer = Lists.newArrayList(lpfBuffer);
        } else {
            this.lpfBuffer = Collections.emptyList();
        }
        if (hpfBuffer != null) {
            this.hpfBuffer = Lists.newArrayList(hpfBuffer);
        } else {
            this.hpfBuffer = Collections.emptyList();
        }
        if (cosineSimilarityBuffer != null) {
            this.cosineSimilarityBuffer = Lists.newArrayList(cosineSimilarityBuffer);
        } else {
            this.cosineSimilarityBuffer = Collections.emptyList();
        }
        if (gravityBuffer != null) {
            // Lists.newArrayList copies only the list. The float[] arrays inside are still shared
            // with the caller, unlike lastGravity, which is cloned below.
            this.gravityBuffer = Lists.newArrayList(gravityBuffer);
        } else {
            this.gravityBuffer = Collections.emptyList();
        }

        this.hpfMax = hpfMax;
        this.hpfMean = hpfMean;
        this.lpfMean = lpfMean;
        this.gyroMax = gyroMax;
        this.hpfVariance = hpfVariance;
        this.lpfVariance = lpfVariance;
        this.gyroVariance = gyroVariance;
        if (lastGravity != null) {
            // Cloning keeps later writes to the caller's gravity array from changing this
            // snapshot.
            this.lastGravity = lastGravity.clone();
        } else {
            this.lastGravity = null;
        }

		this.peaksAndTroughs = peaksAndTroughs;
		this.peakIntervalVariance = peakIntervalVariance;
        this.peakIntervalMean = peakIntervalMean;
        this.initialGap = initialGap;
        this.endGap = endGap;
        this.lowAmplitudePeakCount = lowAmplitudePeakCount;

        // Reads static application state; if LSApplication.context is still null, getResources
        // throws a NullPointerException.
        this.deviceId = LSApplication.deviceId;
        Resources r = LSApplication.context.getResources();
        String buildNumber  = r.getString(R.string.build_number);
        String buildDate = r.getString(R.string.build_date);
        // buildInfo is the build number and build date string resources joined by a single space,
        // for example "123 2020" for those two strings.
        buildInfo = buildNumber + " " + buildDate;


        // The accelerometer rate is read from the monitor singleton once, at construction; the
        // gyro rate is fixed at 1.0.
        this.approximateAccelUpdateRate = AccelerometerMonitor.getInstance().getSampleRate();
        this.approximateGyroUpdateRate = 1.0f;

		this.unixTimestampMsec = System.currentTimeMillis();
		this.isActualEvent = isActualEvent;
		this.actualMovementDetected = actualDrivingState;

        this.deviceDescription = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    public void postToServer() {
        // Posts this event in the background.
        if (client == null) {
            // Created only on the first post; the static field then keeps the same connector for
            // all later events.
            client = new HttpConnector();
        }
		// The same event is passed both to the task's constructor and as the argument to execute.
		new SensorDebugPostTask(this).execute(this);
    }

    public void setUserFeedback(String feedback) {
        // MovementDetectedEvent calls this to copy its own feedback onto the attached sensor
        // event.
        userFeedback = feedback;
    }
}
