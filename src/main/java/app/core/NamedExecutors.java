/*
 * Factories for single-thread executors whose threads are named from a prefix. Each executor also
 * gets a JVM shutdown hook thread that hands it to ExecutorShutdownHook with a two-second timeout.
 */
package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class NamedExecutors {

    public long currentTime() {
        return System.currentTimeMillis();
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        ExecutorService exec = Executors.newSingleThreadExecutor(newThreadFactory(name));
        addShutdownHook2(name, exec);
        return exec;
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(newThreadFactory(name));
        addShutdownHook2(name, exec);
        return exec;
    }

    public static ThreadFactory newThreadFactory(String namePrefix) {
        // Each factory gets its own counter starting at 1, so thread numbering restarts for every
        // executor.
        AtomicLong idGenerator = new AtomicLong(1);
        return new NamedThreadFactory(namePrefix, idGenerator);
    }

    private static void addShutdownHook2(String name, ExecutorService executor) {
        TimeUnit mSeconds = TimeUnit.SECONDS;
        // Every call registers one more hook, so creating many executors accumulates hooks for the
        // life of the process.
        Thread thread = new Thread(new ExecutorShutdownHook(name, executor, 2L, mSeconds), "Crashlytics Shutdown Hook for " + name);
        Runtime.getRuntime().addShutdownHook(thread);
    }
}
