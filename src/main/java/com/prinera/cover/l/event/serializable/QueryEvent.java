/*
 * Records the context info for one query, tagged QUERY. The private no-argument constructor leaves
 * that info null.
 */
package com.prinera.cover.l.event.serializable;

import com.prinera.cover.AppRunContextInfo;

public class QueryEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final EventType eventType = EventType.QUERY;

	public final AppRunContextInfo info;

	public QueryEvent(AppRunContextInfo info) {
		super();

		this.info = info;
	}

	@SuppressWarnings("unused")
	private QueryEvent() { this(null); }

}
