/*
 * Concrete BaseEvent subclass that adds nothing, usable where a plain event instance is needed.
 */
package app.core;

import com.prinera.cover.l.event.serializable.BaseEvent;

public class DefaultEvent extends BaseEvent {
}
