package app.core;

import android.content.Intent;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.BaseEvent;
import com.prinera.cover.logging.service.EventLoggingService;
import com.squareup.otto.Subscribe;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The in-memory queue of events waiting to be stored by {@link EventLoggingService}, and the bus
 * subscriber that fills it: once started, every {@link BaseEvent} posted on the bus (Otto delivers
 * each subclass to this handler) is queued and the logging service is started to store it.
 */
public class EventQueue {
    private static final String TAG = EventQueue.class.getName();

    /**
     * Filled on the main thread by the subscriber, drained by the logging service's worker thread.
     */
    public static final Queue<BaseEvent> queue = new ConcurrentLinkedQueue<BaseEvent>();

    private static final EventQueue INSTANCE = new EventQueue();
    private static boolean registered = false;

    private EventQueue() {
    }

    /**
     * Starts queueing the events posted on the bus. Called when the program starts.
     */
    public static synchronized void start() {
        if (!registered) {
            Logger.debug(TAG, "Registering event queue");
            EventBusHelper.register(INSTANCE);
            registered = true;
        }
    }

    public static synchronized void stop() {
        if (registered) {
            Logger.debug(TAG, "Unregistering event queue");
            EventBusHelper.unregister(INSTANCE);
            registered = false;
        }
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        queue.offer(event);
        Intent intent = new Intent(LSApplication.context, EventLoggingService.class);
        LSApplication.context.startService(intent);
    }
}
