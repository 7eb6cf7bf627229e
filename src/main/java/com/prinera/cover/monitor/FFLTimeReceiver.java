package com.prinera.cover.monitor;

import app.core.Logger;

/**
 * Started and stopped by FeatureController beside TimeReceiver. The code shows no job for its
 * alarm (nothing names what it is for, and no action or receiver of it exists), so no alarm is set
 * and both calls only log.
 */
public class FFLTimeReceiver {
    private static final String TAG = FFLTimeReceiver.class.getName();

    private FFLTimeReceiver() {
    }

    public static void scheduleAlarm() {
        Logger.debug(TAG, "scheduleAlarm");
    }

    public static void cancelAlarm() {
        Logger.debug(TAG, "cancelAlarm");
    }
}
