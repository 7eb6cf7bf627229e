/*
 * Holds one three-axis accelerometer sample with its timestamp, plus static helpers that turn a
 * list of samples into parallel arrays: per-axis values, vector magnitudes via
 * MathUtils.vectorLength, and millisecond offsets from the first sample. Timestamps are divided by
 * 1,000,000 to get milliseconds, so they are treated as nanoseconds throughout.
 */
package app.core;

import java.util.List;

/**
 * Represents one accelerometer reading
 */
public class AccelerometerEvent {
	public final long timestamp;
	public final float[] values = new float[3];
	private static final String TAG = AccelerometerEvent.class.getName();

	/**
	 * Copies only the first three elements, so vals must have at least three, and later changes to
	 * the caller's array do not reach this event.
	 */
	public AccelerometerEvent(float[] vals, long tstamp) {
		values[0] = vals[0];
		values[1] = vals[1];
		values[2] = vals[2];
		timestamp = tstamp;
	}

	/**
	 * Each output array must be at least accels.size() long; index i of each array receives the
	 * matching axis of sample i.
	 */
	public static void copyValues(List<AccelerometerEvent> accels, float[] values0,
			float[] values1, float[] values2) {
		int size = accels.size();
		for (int i = 0; i < size; i++) {
			AccelerometerEvent cur = accels.get(i);
			values0[i] = cur.values[0];
			values1[i] = cur.values[1];
			values2[i] = cur.values[2];
		}
	}

	public static float[] getMagnitudes(List<AccelerometerEvent> accels) {
		int size = accels.size();
		float[] values0 = new float[size];
		for (int i = 0; i < size; i++) {
			AccelerometerEvent cur = accels.get(i);
			values0[i] = MathUtils.vectorLength(cur.values);
		}
		return values0;
	}

	/**
	 * Convenience function to get an array of timestamps since start of event,
	 * using a list of AccelerometerEvents
	 * 
	 * Returns x-axis values as milliseconds since start of samples.
	 */
	public static long[] getTimestampsMillis(List<AccelerometerEvent> accels) {
		int size = accels.size();
		// An empty list returns an empty array, because the first-sample lookup below would
		// otherwise throw.
		if (accels.size() == 0) {
			Logger.error(TAG, "empty accelerometer events");
			return new long[0];
		}
		long values[] = new long[size];
		// Both timestamps are cut to whole milliseconds before subtracting: 5,000,000 and
		// 7,900,000 ns give 5 and 7, so the offset is 2.
		long firstTimestamp = accels.get(0).timestamp / 1000000;
		for (int i = 0; i < size; i++) {
			values[i] = accels.get(i).timestamp / 1000000 - firstTimestamp;
		}
		return values;
	}

	public static long elapsedMillis(AccelerometerEvent event, long timestamp) {
		return timestamp / 1000000 - event.timestamp / 1000000;
	}

	/**
	 * Computes exactly what getMagnitudes computes.
	 */
	public static float[] getMagnitudeValues(List<AccelerometerEvent> accels) {
		int size = accels.size();
		float[] values0 = new float[size];
		for (int i = 0; i < size; i++) {
			AccelerometerEvent cur = accels.get(i);
			values0[i] = MathUtils.vectorLength(cur.values);
		}
		return values0;
	}
}
