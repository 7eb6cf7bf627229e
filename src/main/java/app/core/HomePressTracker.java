package app.core;

import android.os.SystemClock;

/**
 * Keeps the time of the last home-button presses, so that the several broadcasts one press can
 * cause are handled once.
 */
final class HomePressTracker {
    /**
     * A press this soon after the one before it belongs to the same press.
     */
    private static final long SAME_PRESS_MS = 1000L;

    private static long lastPress = 0L;
    private static long previousPress = 0L;

    private HomePressTracker() {
    }

    static synchronized void onHomePressed() {
        previousPress = lastPress;
        lastPress = SystemClock.elapsedRealtime();
    }

    /**
     * Whether the latest press was already handled as part of the press before it.
     */
    static synchronized boolean isHandled() {
        return previousPress != 0L && lastPress - previousPress < SAME_PRESS_MS;
    }
}
