/*
 * Records a run of one package with the context info captured for that run, tagged APP_RUN_EVENT
 * and timestamped at construction.
 */
package com.prinera.cover.l.event.serializable;

import com.prinera.cover.AppRunContextInfo;

public class AppRunEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final BaseEvent.EventType eventType = EventType.APP_RUN_EVENT;

	public final String packageName;

	public final AppRunContextInfo runContextInfo;

	public AppRunEvent(String packageName, AppRunContextInfo runContextInfo) {
		super();

		this.packageName = packageName;
		this.runContextInfo = runContextInfo;
	}

	/**
	 * The no-argument form sets an empty package name and null context info.
	 */
	@SuppressWarnings("unused")
	private AppRunEvent() { this("", null); }

}
