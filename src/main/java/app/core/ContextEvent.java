/*
 * Declares a context event type that adds nothing to BaseEvent.
 */
package app.core;

import com.prinera.cover.l.event.serializable.BaseEvent;

public class ContextEvent extends BaseEvent {
}
