/*
 * Records whether the user judged the last driving detection correct. Each factory gets the
 * detector's last movement event and marks it "correct" or "incorrect". It then posts the event's
 * sensor data and wraps the event in a feedback event. The feedback is set before posting so that
 * it reaches the posted sensor event.
 */
package com.prinera.cover.l.event.serializable;

import app.core.DrivingDetector;

public class MovementDetectedFeedbackEvent extends BaseEvent {
	public static final String TAG = MovementDetectedFeedbackEvent.class.getName();
	public final BaseEvent.EventType eventType = EventType.MOVEMENT_FEEDBACK;
	public final MovementDetectedEvent movementEvent;
	public final boolean correct;

	public MovementDetectedFeedbackEvent(MovementDetectedEvent movementEvent, boolean correct) {
		this.movementEvent = movementEvent;
		this.correct = correct;
	}

	public static MovementDetectedFeedbackEvent createDrivingTruePositive() {
		MovementDetectedEvent movementEvent = DrivingDetector.getInstance().getLastEvent();
                if(movementEvent != null) {
                    movementEvent.setUserFeedback("correct");
                    movementEvent.postSensorDebugEventToServer();
                }
		// With no earlier detection, the feedback event is still created, holding a null
		// movementEvent.
		return new MovementDetectedFeedbackEvent(movementEvent, true);
	}

	public static MovementDetectedFeedbackEvent createDrivingFalsePositive() {
		MovementDetectedEvent movementEvent = DrivingDetector.getInstance().getLastEvent();
                if(movementEvent != null) {
                    movementEvent.setUserFeedback("incorrect");
                    movementEvent.postSensorDebugEventToServer();
                }
		return new MovementDetectedFeedbackEvent(movementEvent, false);
	}
}
