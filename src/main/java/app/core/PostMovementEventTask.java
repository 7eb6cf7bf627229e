package app.core;

import com.prinera.cover.l.event.serializable.MovementDetectedEvent;

/**
 * Runnable that posts a movement event to the event bus
 */
class PostMovementEventTask implements Runnable {
    final DrivingDetector drivingDetector;
    final MovementDetectedEvent event;

    PostMovementEventTask(DrivingDetector detector, MovementDetectedEvent event) {
        this.drivingDetector = detector;
        this.event = event;
    }

    @Override
    public void run() {
        // Runs on the thread whose handler it was posted to, so bus subscribers receive the event
        // there.
        EventBusHelper.getBus().post(event);
    }
}
