package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on one shared background thread, in the order it was handed in, or on the UI thread.
 */
public final class ThreadUtils {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /**
     * Runs the task on the background thread after every task handed in before it.
     */
    public static void executeSerial(Runnable task) {
        SERIAL.execute(task);
    }

    /**
     * Runs the task on the UI thread: at once when called there, otherwise posted to it.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
