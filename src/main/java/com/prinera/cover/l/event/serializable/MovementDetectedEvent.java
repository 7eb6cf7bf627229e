/*
 * Records a detected movement, optionally paired with sensor debug data, and holds user feedback
 * that starts as "none". Feedback set here is copied to the attached SensorDebugEvent, and posting
 * is handed to that event. Both calls skip the sensor part when no sensor event is attached.
 */
package com.prinera.cover.l.event.serializable;

import com.prinera.cover.monitor.movement.MovementMonitor;

public class MovementDetectedEvent extends BaseEvent {
	public final BaseEvent.EventType eventType = EventType.MOVEMENT_DEBUG;
    public final SensorDebugEvent sensorDebugEvent;
	public final MovementMonitor.Movement movement;
    public String userFeedback = "none";
	public MovementDetectedEvent(MovementMonitor.Movement movement) {
            this.sensorDebugEvent = null;
            this.movement = movement;
	}
	public MovementDetectedEvent(MovementMonitor.Movement movement, SensorDebugEvent sensorDebugEvent) {
            this.sensorDebugEvent = sensorDebugEvent;
            this.movement = movement;
	}

        public void setUserFeedback(String userFeedback) {
            this.userFeedback = userFeedback;
            if(sensorDebugEvent != null) {
                sensorDebugEvent.setUserFeedback(userFeedback);
            }
        }

        /**
         * The feedback factories in MovementDetectedFeedbackEvent set feedback before calling
         * this, so the sensor event already carries it when the post is started.
         */
        public void postSensorDebugEventToServer() {
            if(sensorDebugEvent != null) {
                sensorDebugEvent.postToServer();
            }
        }
}
