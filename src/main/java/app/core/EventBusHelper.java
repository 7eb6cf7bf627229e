package app.core;

import android.os.Handler;
import android.os.Looper;

import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holder of the app's one event bus. Events posted from any thread reach their subscribers on the
 * main thread.
 */
public final class EventBusHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Bus BUS = new MainThreadBus();

    private EventBusHelper() {
    }

    public static Bus getBus() {
        return BUS;
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void postUnusual(UnusualEvent event) {
        BUS.post(event);
    }

    /** Registers the subscriber on the main thread. */
    public static void postAsyncRegister(final Object subscriber) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                BUS.register(subscriber);
            }
        });
    }

    /** Unregisters the subscriber on the main thread. */
    public static void postAsyncUnregister(Object subscriber) {
        MAIN.post(new UnregisterTask(subscriber));
    }

    /** An Otto bus that hands posts from other threads to the main thread. */
    private static final class MainThreadBus extends Bus {

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
