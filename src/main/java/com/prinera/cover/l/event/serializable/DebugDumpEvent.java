/*
 * Logs a string form of the model, tagged DEBUG_DUMP_EVENT and timestamped at construction.
 */
package com.prinera.cover.l.event.serializable;

public class DebugDumpEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final BaseEvent.EventType eventType = EventType.DEBUG_DUMP_EVENT;

	/**
	 * The model, as a string
	 */
	public final String modelString;

	public DebugDumpEvent(String modelString) {
		super();
		this.modelString = modelString;
	}
}
