package com.prinera.cover.l.event.serializable;

/**
 * No payload; the fixed event type alone marks the start.
 */
public class WelcomeTourStartedEvent extends BaseEvent {
    public final EventType eventType = EventType.WELCOME_TOUR_STARTED;
}
