package app.core;

import com.prinera.cover.monitor.movement.MovementUtil;

import java.util.List;

/**
 * Stateless check over one window of accelerometer events; every test that fails returns false at
 * once, and only passing all of them yields true.
 */
public class MovementDetector {

	private static final String TAG = MovementDetector.class.getName();

	/* This analyser will only be cheap, it is looking for peaks, variance, gaps between peaks, and magnitude of displacements
	 * between peaks and troughs to make a call that the shapes are there.*/

	// Threshold that must be exceeded before a peak or trough is correctly identified.
	private static final float PEAK_THRESHOLD = 0.14f;
	// The largest difference between peak and trough on an axis for consideration in detecting driving.
	private static final float MAX_DELTA = 6.0f;
	// The lowest difference between peak and trough in the magnitudes for consideration in detecting driving.
	private static final float MIN_DELTA = 0.2f;
	// The largest difference between peak and trough in the magnitudes for consideration in detecting driving.
	private static final float HIGH_DELTA_THRESHOLD = 0.8f;
	// Lower bound for the peak-to-peak value of each axis.
	private static final float LOW_DELTA_THRESHOLD = 0.2f;
	// The minimum number of major peaks that must coincide with axis peaks for the data to be deemed driving.
	private static final int MIN_MATCHED_AXES = 2;
	// The number of samples +/- within which axis peaks count as coinciding with a major peak.
	private static final int MATCH_WINDOW = 27;
	// The minimum number of millis we will accept between peaks
	private static final long MIN_PEAK_GAP_MS = 830L;
	// Maximum number of peaks on a single axis.
	private static final int MAX_PEAKS = 4;
	// Maximum number of peaks in the magnitudes.
	private static final float MAX_TROUGH_COUNT = 2.0f;
	// the x,y or z stdev above which we are guaranteed to not be stationary, probably.
	private static final float MIN_MOTION_STD = 0.005f;
	// Cutoff passed to the per-axis peak-to-peak calculation.
	private static final float FILTER_CUTOFF = 0.5f;
	// The interval in seconds used for resampling the data at a fixed rate for further analysis
	private static final float RESAMPLE_INTERVAL = (1/60f);


	public static boolean isDriving(List<AccelerometerEvent> inputData) {


		int numSamples = inputData.size();
		// An empty window is never driving.
		if ( numSamples == 0) {
			return false;
		}
		long ts = inputData.get(0).timestamp/1000000L; // ns to ms

        // Resamples at a fixed 1/60 s interval so index distances below correspond to fixed time
        // steps.
        List<AccelerometerEvent> data = VectorInterpolator.interpolateList(inputData, RESAMPLE_INTERVAL);

		// analysis on just the magnitudes.
		float[] magValues = AccelerometerEvent.getMagnitudes(data);

		MovementUtil.PeaksAndTroughs peaksAndTroughs = findPeaksAndTroughs(magValues, PEAK_THRESHOLD, 0.009333333f);

		// Only one or two magnitude peaks are accepted; three or more, or none, end the check.
		if(peaksAndTroughs.peakIndices.size() > MAX_TROUGH_COUNT ) {
			return false;
		}

		if(peaksAndTroughs.peakIndices.size() == 0) {
			return false;
		}

		// TESTS ON NON STATIONARITY

		float[] x = new float[data.size()];
		float[] y = new float[data.size()];
		float[] z = new float[data.size()];
		AccelerometerEvent.copyValues(data, x, y, z);


		float stdX = (float) StrictMath.sqrt(MathUtils.variance(x));
		float stdY = (float) StrictMath.sqrt(MathUtils.variance(y));
		float stdZ = (float) StrictMath.sqrt(MathUtils.variance(z));

		// if all of the axes are less than MIN_MOTION_STD its probably not moving in this one, or it is almost entirely vibrational with no other behaviour going on there.
		if(stdX < MIN_MOTION_STD && stdY < MIN_MOTION_STD && stdZ < MIN_MOTION_STD) {
			return false;
		}


		// GAPS BETWEEN PEAKS
		long[] allTimes = AccelerometerEvent.getTimestampsMillis(data);

		// Consecutive magnitude peaks must be at least 830 ms apart; the first is measured from 0.
		long prevTime = 0;
		for(int i=0;i< peaksAndTroughs.peakIndices.size();i++) {
			long t = allTimes[peaksAndTroughs.peakIndices.get(i)];
			long gapMillis = t - prevTime;

			if(gapMillis < MIN_PEAK_GAP_MS) {
				return false;
			}

			prevTime = t;
		}

		int lastPeak = peaksAndTroughs.peakIndices.get(peaksAndTroughs.peakIndices.size() -1);
		prevTime = allTimes[allTimes.length -1 ];

		// The last peak must also lie at least 830 ms before the final sample.
		if(prevTime - allTimes[lastPeak] < MIN_PEAK_GAP_MS) {
			return false;
		}

		// TEST MAGNITUDE OF PEAK TO TROUGH AND VICE VERSA
		for(float f : peaksAndTroughs.deltas) {
			if(f < MIN_DELTA) {
				return false;
			}
			if(f > HIGH_DELTA_THRESHOLD) {
				return false;
			}
		}

		// fresh copies of the axis values for the per-axis analysis
		float[] xValues = new float[data.size()];
		float[] yValues = new float[data.size()];
		float[] zValues = new float[data.size()];
		AccelerometerEvent.copyValues(data, xValues, yValues, zValues);

		float xPTP = MovementUtil.scaledPeakToPeak(xValues, FILTER_CUTOFF);
		float yPTP = MovementUtil.scaledPeakToPeak(yValues, FILTER_CUTOFF);
		float zPTP = MovementUtil.scaledPeakToPeak(zValues, FILTER_CUTOFF);

		// force some lower bound on this
		xPTP = StrictMath.max(xPTP, LOW_DELTA_THRESHOLD);
		yPTP = StrictMath.max(yPTP, LOW_DELTA_THRESHOLD);
		zPTP = StrictMath.max(zPTP, LOW_DELTA_THRESHOLD);


		// A twentieth of the range; e.g. a range of 1.0 gives 0.05.
		float xThresh = xPTP/20;
		float yThresh = yPTP/20;
		float zThresh = zPTP/20;

		// Each axis uses its own range as the norm threshold and a twentieth of it as the delta
		// threshold.
		MovementUtil.PeaksAndTroughs xPT = findPeaksAndTroughs(xValues, xPTP, xThresh);
		MovementUtil.PeaksAndTroughs yPT = findPeaksAndTroughs(yValues, yPTP, yThresh);
		MovementUtil.PeaksAndTroughs zPT = findPeaksAndTroughs(zValues, zPTP, zThresh);

		// if any of the axes have too many major peaks or too large deltas they might be involved in walking
		if(!isQuietAxis(xPT))
		{
			return false;
		}
		if(!isQuietAxis(yPT))
		{
			return false;
		}
		if(!isQuietAxis(zPT))
		{
			return false;
		}

		// count the major peaks that coincide with peaks in at least two axes


		List<Integer> majorPeakIndices = peaksAndTroughs.getSplicedPeakAndTroughIndices();
		List<Integer> xPeaks  = xPT.getSplicedPeakAndTroughIndices();
		List<Integer> yPeaks  = yPT.getSplicedPeakAndTroughIndices();
		List<Integer> zPeaks  = zPT.getSplicedPeakAndTroughIndices();
		// A major peak counts when at least two axis peak or trough indices lie within
		// MATCH_WINDOW samples of it.
		int coincidentPeakCount = 0;
		for(Integer mPeak : majorPeakIndices)
		{
			if(hasCoincidentPeaks(	xPeaks,
	        		 				yPeaks,
	        		 				zPeaks,
									mPeak,
	        		 				MATCH_WINDOW )) {
				coincidentPeakCount++;
			}
		}

		// At least two such coinciding major peaks are needed to report driving.
		if(coincidentPeakCount >= MIN_MATCHED_AXES)
		{
			return true;
		}


		return false; //fail
	}

	private static boolean isQuietAxis(MovementUtil.PeaksAndTroughs deltas) {

		// Four or more peaks, or any delta above 6.0, marks the axis as not quiet.
		if(deltas.peakIndices.size() >= MAX_PEAKS ) {
			return false;
		}

		for(float f : deltas.deltas ) {
			if(f > MAX_DELTA) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts indices strictly within window of ref across all three lists, so two hits on one axis
	 * are enough; e.g. ref 100, window 27: 74 and 126 count, 73 does not.
	 */
	public static boolean hasCoincidentPeaks(List<Integer> x, List<Integer> y, List<Integer> z, int ref, int window) {
		int count = 0;
		for(int xPeak : x) {
			if(StrictMath.abs(ref - xPeak) < window) {
				count++;
			}
		}

		for(int yPeak : y) {
			if(StrictMath.abs(ref - yPeak) < window) {
				count++;
			}
		}

		for(int zPeak : z) {
			if(StrictMath.abs(ref - zPeak) < window) {
				count++;
			}
		}

		return count >= 2;
	}


	public static MovementUtil.PeaksAndTroughs findPeaksAndTroughs(float[] inputData, float normThreshold, float deltaThreshold) {
		// Boxes the array into a List for MovementUtil.
		List<Float> l = ListFactory.newList();
		for(float f : inputData) {
			l.add(f);
		}
		return MovementUtil.findPeaksAndTroughs(l, normThreshold, deltaThreshold);
	}
}
