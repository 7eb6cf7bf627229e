package app.core;

import com.prinera.cover.l.event.serializable.SensorDebugEvent;

/**
 * Task that is executed on the main thread to send debug data to the event bus and to the server
 */
class DebugEventTask implements Runnable {
    final MovementDetectionManager manager;
    DebugEventTask(MovementDetectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // walkingDetector is a non-final field, so it is checked before use.
        if(manager.walkingDetector != null) {
            SensorDebugEvent debugEvent = manager.walkingDetector.buildDebugEvent();
            EventBusHelper.getBus().post(debugEvent);
            // The same event object goes to the bus first, then to the server.
            debugEvent.postToServer();
        }
    }
}
