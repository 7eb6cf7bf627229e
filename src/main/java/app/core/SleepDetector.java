package app.core;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Tells whether the device has been in deep sleep since the last check. elapsedRealtime counts
 * deep sleep while uptimeMillis does not, so the gap between the two grows only while the device
 * sleeps. Each wake-up found is kept, with the place that found it, for the debug screen.
 */
public class SleepDetector {
    private static final String TAG = SleepDetector.class.getName();

    /** A gap growing by less than this counts as no sleep. */
    private static final long MIN_SLEEP_MS = 1000;
    /** Number of wake-ups kept. */
    private static final int MAX_EVENTS = 50;

    private static final SleepDetector INSTANCE = new SleepDetector();

    private long lastSleepTotal;
    private final LinkedList<String> events = new LinkedList<String>();

    private SleepDetector() {
        lastSleepTotal = sleepTotal();
    }

    public static SleepDetector getInstance() {
        return INSTANCE;
    }

    private static long sleepTotal() {
        return SystemClock.elapsedRealtime() - SystemClock.uptimeMillis();
    }

    /**
     * Returns true when the device slept since the previous check, and records that wake-up under
     * the given tag.
     */
    public synchronized boolean checkForWake(String tag) {
        long total = sleepTotal();
        long slept = total - lastSleepTotal;
        lastSleepTotal = total;
        if (slept < MIN_SLEEP_MS) {
            return false;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String event = time + " " + tag + " woke after " + (slept / 1000) + " s of sleep";
        Logger.info(TAG, event);
        events.addLast(event);
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
        return true;
    }

    /**
     * The recorded wake-ups, oldest first, joined by the separator.
     */
    public synchronized String describeEvents(String separator) {
        StringBuilder sb = new StringBuilder();
        for (String event : events) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(event);
        }
        return sb.toString();
    }
}
