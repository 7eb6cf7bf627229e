package com.prinera.cover.l.event.serializable;

/**
 * Carries no data; the fixed event type alone marks a session start.
 */
public class SessionStartEvent extends BaseEvent {
    public final EventType eventType = EventType.SESSION_START;
}
