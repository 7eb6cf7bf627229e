package com.prinera.cover.monitor.movement;

import java.util.Collections;
import java.util.List;

import app.core.MathUtils;
import com.google.common.collect.Lists;
import com.google.common.base.Joiner;

public class MovementUtil {

    private static final float ORIENTATION_TOLERANCE = 0.15f;
    private static final float MAX_VARIANCE = 0.01f;
    private static final float MAX_SPREAD = 0.18f;

    /**
     * Keeps the locked orientation unless the variances are quiet (max spread below 0.18,
     * deviation below 0.01). Even then, the average of the recent orientations replaces it only
     * when it lies beyond the 0.15 tolerance.
     */
    public static float[] selectStableOrientation(
            final float[] lockedOrientation,
            final List<Float> varianceSpreads,
            final List<Float> varianceDeviations,
            final List<float[]> allRecentOrientations) {

        // Both the spread and the deviation of the variances must stay below their limits
        final float maxSpread = MathUtils.maxValue(varianceSpreads);
        final float maxDeviation = MathUtils.standardDeviation(varianceDeviations);

        // The negated conjunction also keeps the locked orientation when either value is NaN,
        // because NaN comparisons are false.
        if (!(maxSpread < MAX_SPREAD && maxDeviation < MAX_VARIANCE)) {
            return lockedOrientation;
        }

        final float[] stableOrientation = MathUtils.averageVector(allRecentOrientations, 3);

        if (!MathUtils.vectorsClose(stableOrientation, lockedOrientation, ORIENTATION_TOLERANCE)) {
            return stableOrientation;
        }

        // If the orientation has not stably changed from the locked orientation, keep the locked one
        return lockedOrientation;
    }

    /**
     * Multiplies {@code frequencyHz} by one million divided by {@code scaleMultipler} and
     * truncates the result to an int.
     *
     * @param frequencyHz    The value to scale
     * @param scaleMultipler The divisor applied to one million
     * @return The scaled value.
     */
    public static int toMicroseconds(double frequencyHz, double scaleMultipler) {
        // Example: frequencyHz 2 with scaleMultipler 4 gives 2 * 250000 = 500000. The int cast
        // truncates toward zero and saturates at Integer.MAX_VALUE.
        final double uSecPerPeriod = (1000 * 1000) / scaleMultipler; // microseconds per second divided by the scale
        return (int) (frequencyHz * uSecPerPeriod);
    }

    /**
     * Finds the peaks and troughs of a series using hysteresis. Until the first extreme is found,
     * candidates are tracked within {@code initialBoundOffsets} of the first sample and a swing of
     * half the hysteresis decides the initial direction; afterwards a swing of the full
     * hysteresis away from the current extreme records that extreme.
     *
     * @param rawSeries           The series of samples.
     * @param hysteresis          The swing needed to record an extreme.
     * @param initialBoundOffsets The band around the first sample used for the initial candidates.
     * @return The sorted peak and trough indices and the peak-to-trough deltas.
     */
    public static PeaksAndTroughs findPeaksAndTroughs(final List<Float> rawSeries, final float hysteresis, final float initialBoundOffsets) {
        final List<Integer> peakIndices = Lists.newArrayList();
        final List<Integer> troughIndices = Lists.newArrayList();
        final List<Float> deltas = Lists.newArrayList();

        final int numSamples = rawSeries.size();
        // Empty input yields three empty lists. A single sample also does, since the scan starts
        // at index 1.
        if (numSamples == 0) {
            return new PeaksAndTroughs(peakIndices, troughIndices, deltas);
        }

        int lastPeakPosition, lastTroughPosition;
        lastPeakPosition = lastTroughPosition = 0;
        float lastTroughSample = rawSeries.get(0);
        float lastPeakSample = lastTroughSample;

        float estimatedTroughSample, estimatedPeakSample;
        estimatedTroughSample = estimatedPeakSample = lastTroughSample;
        int estimatedTroughPosition, estimatedPeakPosition;
        estimatedTroughPosition = estimatedPeakPosition = 0;

        PeakTroughState state = PeakTroughState.UNKNOWN;

        Float currentSample;
        int zeroBasedCounter;

        // Sample 0 seeds every tracker, so the scan begins at index 1.
        for (int i = 1; i < numSamples; ++i) {
            zeroBasedCounter = i;
            currentSample = rawSeries.get(i);

            if (state.equals(PeakTroughState.UNKNOWN)) {
                // No extreme has been found yet, so candidates for both directions are tracked at once.
                if (currentSample > lastTroughSample - initialBoundOffsets) {
                    estimatedPeakSample = currentSample;
                    estimatedPeakPosition = zeroBasedCounter;
                }

                if (currentSample < lastPeakSample + initialBoundOffsets) {
                    estimatedTroughSample = currentSample;
                    estimatedTroughPosition = zeroBasedCounter;
                }

                if (currentSample > lastTroughSample + (hysteresis / 2.0f)) {
                    state = PeakTroughState.PEAK;

                    troughIndices.add(estimatedTroughPosition);
                    lastTroughSample = estimatedTroughSample;
                    lastPeakSample = currentSample;
                    lastPeakPosition = zeroBasedCounter;
                } else if (currentSample < lastPeakSample - (hysteresis / 2.0f)) {
                    state = PeakTroughState.TROUGH;

                    peakIndices.add(estimatedPeakPosition);
                    lastPeakSample = estimatedPeakSample;
                    lastTroughSample = currentSample;
                    lastTroughPosition = zeroBasedCounter;
                }
            }

            // This is not an else-if, so the sample that left UNKNOWN is checked again in the new
            // state. It equals the extreme just set, so nothing changes on that pass.
            if (state.equals(PeakTroughState.PEAK)) {
                if (currentSample > lastPeakSample) {
                    lastPeakPosition = zeroBasedCounter;
                    lastPeakSample = currentSample;
                } else if (currentSample < lastPeakSample - hysteresis) {
                    // A drop of more than the full hysteresis confirms the peak. Example:
                    // hysteresis 2, trough 1 and peak 5 means a sample below 3 records the peak
                    // with delta 4.
                    peakIndices.add(lastPeakPosition);
                    deltas.add(StrictMath.abs(lastPeakSample - lastTroughSample));

                    state = PeakTroughState.TROUGH;
                    lastTroughSample = currentSample;
                    lastTroughPosition = zeroBasedCounter;
                }
            } else if (state.equals(PeakTroughState.TROUGH)) {
                if (currentSample < lastTroughSample) {
                    lastTroughPosition = zeroBasedCounter;
                    lastTroughSample = currentSample;
                } else if (currentSample > lastTroughSample + hysteresis) {
                    // Indices recorded when leaving UNKNOWN get no delta. Once any extreme is
                    // found, deltas therefore has one entry fewer than peaks and troughs combined.
                    troughIndices.add(lastTroughPosition);
                    deltas.add(StrictMath.abs(lastPeakSample - lastTroughSample));

                    state = PeakTroughState.PEAK;
                    lastPeakSample = currentSample;
                    lastPeakPosition = zeroBasedCounter;
                }
            }
        }

        Collections.sort(peakIndices);
        Collections.sort(troughIndices);
        return new PeaksAndTroughs(peakIndices, troughIndices, deltas);
    }

    /**
     * samples must be non-empty, or samples[0] throws. Example: {1, 4, 2} with multiplier 0.5
     * gives 1.5.
     */
    public static float scaledPeakToPeak(float[] samples, float multiplier) {
        float peak = samples[0];
        float trough = samples[0];
        for (final float sample : samples) {
            peak = StrictMath.max(sample, peak);
            trough = StrictMath.min(sample, trough);
        }

        return StrictMath.abs(peak - trough) * multiplier;
    }

    public static int countDirectionChanges(final List<Float> samples) {
        if (samples.size() <= 1) {
            return 0;
        }

        int changes = 0;

        // -1 = last direction was down, 0 = unknown, 1 = last direction was up
        int lastDirection = 0;
        float lastSample = samples.get(0);

        // The first sample compares with itself and counts nothing. Equal neighbours keep the
        // direction. Example: 1, 2, 3 gives 1 and 1, 3, 2, 4 gives 3.
        for (final Float sample : samples) {
            if (lastDirection >= 0 && sample < lastSample) {
                lastDirection = -1;
                changes++;
            } else if (lastDirection <= 0 && sample > lastSample) {
                lastDirection = 1;
                changes++;
            }

            lastSample = sample;
        }

        return changes;
    }

    /**
     * Converts a list of indices to a list of the units between them, scaled by a certain value.
     * For example, to convert an index delta to a time delta, if the time between each index is 2
     * milliseconds, then the time delta between index 2 and index 6 is 8 milliseconds.
     *
     * @param indices The list of indices.
     * @param perIndexChange The multiplier representing the amount of change over a single index.
     *                       For example, if an index represented a distance equal to two time
     *                       units, then the per index change value would be 2. If every index represents one time unit, then
     *                       the per index change value is 1.
     * @return A list of multiplied values between each index.
     */
    public static List<Float> toIndexDeltas(List<Integer> indices, float perIndexChange) {
        final List<Float> deltas = Lists.newArrayList();
        // Each delta uses the preceding index. Example: [2, 6, 7] with perIndexChange 2 gives [8,
        // 2].
        Integer lastIndex = null;
        for (final int nextIndex : indices) {
            if (lastIndex != null) {
                deltas.add((nextIndex - lastIndex) * perIndexChange);
            }
            lastIndex = nextIndex;
        }
        return deltas;
    }

    public static float indexToTime(int index, float sampleRateMilliSec) {
        return index * sampleRateMilliSec;
    }

    /**
     * A begin greater than end gives a negative span.
     */
    public static float indexSpanToTime(int begin, int end, float sampleRateMilliSec) {
        return (end - begin) * sampleRateMilliSec;
    }

    enum PeakTroughState {
        UNKNOWN, PEAK, TROUGH
    }

    public static class PeaksAndTroughs {
        public final List<Integer> peakIndices;
        public final List<Integer> troughIndices;
        public final List<Float> deltas;

        public PeaksAndTroughs(List<Integer> peakIndices, List<Integer> troughIndices, List<Float> deltas) {
            // These are read-only views, not copies, so later changes to the passed lists show
            // through.
            this.peakIndices = Collections.unmodifiableList(peakIndices);
            this.troughIndices = Collections.unmodifiableList(troughIndices);
            this.deltas = Collections.unmodifiableList(deltas);
        }

        /**
         * Returns a new modifiable list with both sets merged in ascending order. Duplicate values
         * are kept.
         */
        public List<Integer> getSplicedPeakAndTroughIndices() {
            final List<Integer> peakAndTroughIndices = Lists.newArrayList();

            for (final Integer peakIndex : peakIndices) {
                peakAndTroughIndices.add(peakIndex);
            }

            for (final Integer troughIndex : troughIndices) {
                peakAndTroughIndices.add(troughIndex);
            }

            Collections.sort(peakAndTroughIndices);

            return peakAndTroughIndices;
        }

        @Override
        public String toString() {
            final Joiner joiner = Joiner.on(", ");
            StringBuilder sb = new StringBuilder();
            sb.append("PeaksAndTroughs:\n")
                    .append("Peaks: [")
                    .append(joiner.join(peakIndices))
                    .append("]\n")
                    .append("Troughs: [")
                    .append(joiner.join(troughIndices))
                    .append("]\n")
                    .append("Deltas: [")
                    .append(joiner.join(deltas))
                    .append("]");

            return sb.toString();
        }
    }
}
