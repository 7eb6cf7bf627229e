/*
 * Logs the app scores from one query with the context they were computed for, tagged
 * DEBUG_QUERY_EVENT. The scores list is stored as passed, so later changes the caller makes to it
 * show in the event.
 */
package com.prinera.cover.l.event.serializable;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;

import java.util.List;

public class DebugQueryEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final EventType eventType = EventType.DEBUG_QUERY_EVENT;

	/**
	 * App scores
	 */
	public final List<AppScore> scores;

	/**
	 * Context at the time of the query
	 */
	public final AppRunContextInfo contextInfo;

	public DebugQueryEvent(List<AppScore> scores, AppRunContextInfo contextInfo) {
		super();

		this.scores = scores;
		this.contextInfo = contextInfo;
	}
}
