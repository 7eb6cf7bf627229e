package com.prinera.cover.l.event.serializable;

/**
 * No payload; the fixed event type alone marks the skip.
 */
public class WelcomeTourSkippedEvent extends BaseEvent {
    public final EventType eventType = EventType.WELCOME_TOUR_SKIPPED;
}
