/*
 * Records a preview of one package, tagged APP_PREVIEW and timestamped by the implicit BaseEvent
 * constructor.
 */
package com.prinera.cover.l.event.serializable;

public class AppPreviewEvent extends BaseEvent{

    @SuppressWarnings("unused")
    public final EventType eventType = EventType.APP_PREVIEW;

    public final String packageName;

    public AppPreviewEvent(String packageName) {
        this.packageName = packageName;
    }
}
