package com.prinera.cover.l.event.serializable;

/**
 * A usage report (a named event with at most one property) kept in the app's own event log.
 */
public class AnalyticsReportEvent extends BaseEvent {
    public final EventType eventType = EventType.BASE;
    public final String name;
    public final String propertyKey;
    public final String propertyValue;

    public AnalyticsReportEvent(String name, String propertyKey, String propertyValue) {
        this.name = name;
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
    }
}
