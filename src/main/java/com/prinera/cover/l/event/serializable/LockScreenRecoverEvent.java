/*
 * Carries only a LOCK_SCREEN_RECOVER tag and the inherited timestamp.
 */
package com.prinera.cover.l.event.serializable;

public class LockScreenRecoverEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final EventType eventType = EventType.LOCK_SCREEN_RECOVER;
}
