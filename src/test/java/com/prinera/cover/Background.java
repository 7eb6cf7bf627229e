package com.prinera.cover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's AsyncTasks run on real background threads here, as on a device; {@link #finish()} waits
 * for them and runs what they hand to the main thread, until neither has work left.
 */
public final class Background {

    private static final long TIMEOUT_MS = 20000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Object LOCK = new Object();
    private static int running;

    private Background() {
    }

    /** Call in each test's setup (Robolectric resets the executor between tests). */
    public static void install() {
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            synchronized (LOCK) {
                running++;
            }
            POOL.execute(() -> {
                try {
                    command.run();
                } finally {
                    synchronized (LOCK) {
                        running--;
                        LOCK.notifyAll();
                    }
                }
            });
        });
    }

    /** Waits for the background tasks and idles the main looper until both are done. */
    public static void finish() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            synchronized (LOCK) {
                while (running > 0) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        fail("Background tasks still running after " + TIMEOUT_MS + " ms");
                    }
                    try {
                        LOCK.wait(left);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (LOCK) {
                if (running == 0) {
                    return;
                }
            }
        }
    }
}
