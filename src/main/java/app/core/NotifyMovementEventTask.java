package app.core;

import com.prinera.cover.l.event.serializable.MovementDetectedEvent;

/**
 * Runnable to trigger notifications of movement events that occurred in background detection though
 * the main thread.
 */
class NotifyMovementEventTask implements Runnable {
    final MovementDetectionManager manager;
    final MovementDetectedEvent event;
    NotifyMovementEventTask(MovementDetectionManager mgr, MovementDetectedEvent event) {
        this.manager = mgr;
        this.event = event;
    }

    @Override
    public void run() {
        // Runs on the main looper, so subscribers receive movement events there wherever detection
        // ran.
        EventBusHelper.getBus().post(event);
    }
}
