/*
 * Contract for classifiers that turn timed accelerometer readings (with variances and orientation)
 * and gyroscope readings into a Movement guess, which can be definite, tentative or UNKNOWN.
 */
package com.prinera.cover.monitor.movement;

public interface MovementMonitor {
    public void clearData();

    public Movement onNewAcceleration(double timeSec, float[] oldRawValues, float[] newRawValues, float[] variances, float[] orientation);

    public Movement onNewGyroSensor(double timeSec, float[] newRawValues);

    public static enum Movement {
        DRIVING, MAYBE_DRIVING, NOT_DRIVING, WALKING, MAYBE_WALKING, NOT_WALKING, UNKNOWN
    }

}
