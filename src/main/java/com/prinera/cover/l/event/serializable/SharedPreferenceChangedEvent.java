package com.prinera.cover.l.event.serializable;

/**
 * Records one preference change as a name and value pair of plain strings.
 */
public class SharedPreferenceChangedEvent extends BaseEvent {
    public final EventType eventType = EventType.SHARED_PREF;
    public final String name;
    public final String value;

    public SharedPreferenceChangedEvent(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
