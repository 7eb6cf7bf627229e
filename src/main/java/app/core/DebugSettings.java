package app.core;

import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;

/**
 * A tracer and watchdog for a background job, with the debug switch that arms the watchdog. Once
 * {@link #stop()} has run, or, with the power timeout switched on (debug screen), once the job has
 * gone longer than its timeout without {@link #reportProgress()}, {@link #checkCancelled()} throws.
 */
public class DebugSettings {
    private static final String TAG = DebugSettings.class.getName();
    private static final String PREF_POWER_TIMEOUT = "pref_debug_power_timeout";

    private final String owner;
    private final int timeoutMs;
    private volatile boolean stopped = false;
    private volatile long lastProgress;

    public static class TaskCancelledException extends Exception {
        public TaskCancelledException(String message) {
            super(message);
        }
    }

    public DebugSettings(Class<?> owner, int timeoutMs) {
        this.owner = owner.getSimpleName();
        this.timeoutMs = timeoutMs;
        this.lastProgress = SystemClock.elapsedRealtime();
    }

    public void start() {
        stopped = false;
        lastProgress = SystemClock.elapsedRealtime();
        trace(owner + ": start");
    }

    public void stop() {
        stopped = true;
        trace(owner + ": stop");
    }

    public void reportProgress() {
        lastProgress = SystemClock.elapsedRealtime();
    }

    public void checkCancelled() throws TaskCancelledException {
        if (stopped) {
            throw new TaskCancelledException(owner + " stopped");
        }
        long idle = SystemClock.elapsedRealtime() - lastProgress;
        if (isPowerTimeoutEnabled() && idle > timeoutMs) {
            throw new TaskCancelledException(owner + " made no progress for " + idle + " ms");
        }
    }

    public static void trace(String message) {
        Logger.debug(TAG, message);
    }

    public static boolean isPowerTimeoutEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
                .getBoolean(PREF_POWER_TIMEOUT, false);
    }

    public static void setPowerTimeoutEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit()
                .putBoolean(PREF_POWER_TIMEOUT, enabled).apply();
    }
}
