package com.prinera.cover.l.event.serializable;

/**
 * Indicates a session has ended and stores info about the session
 */
public class SessionEndEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final BaseEvent.EventType eventType = EventType.SESSION_END;

	public long sessionLengthMs;

	public int numAppsLaunched;

	/**
	 * Length is in milliseconds. No check rejects a negative length or count.
	 */
	public SessionEndEvent( long sessionLengthMs, int numAppsLaunched) {
		super();

		this.sessionLengthMs = sessionLengthMs;
		this.numAppsLaunched = numAppsLaunched;
	}
}
