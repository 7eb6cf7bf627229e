package com.prinera.cover.l.event.serializable;

import com.prinera.cover.AppRunContextInfo;

/**
 *Use to log an event where a launcher app was run...
 */
public class LauncherRunEvent extends BaseEvent {

	@SuppressWarnings("unused")
	public final BaseEvent.EventType eventType = EventType.LAUNCHER_RUN_EVENT;

	public final AppRunContextInfo runContextInfo;

	public LauncherRunEvent(AppRunContextInfo runContextInfo) {
		super();

		this.runContextInfo = runContextInfo;
	}

	/**
	 * Private no-argument constructor, reachable only by reflection; it leaves runContextInfo
	 * null.
	 */
	@SuppressWarnings("unused")
	private LauncherRunEvent() { this(null); }

}
