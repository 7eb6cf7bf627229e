/*
 * Records a version code and name, tagged NEW_LS_VERSION. All three fields are private and have no
 * getters.
 */
package com.prinera.cover.l.event.serializable;

/**
 *Use to log a NewLsVersionEvent event
 */
public class NewLsVersionEvent extends BaseEvent {

	private final BaseEvent.EventType eventType = EventType.NEW_LS_VERSION;

	private final int versionCode;
	private final String versionName;

	public NewLsVersionEvent(int versionCode, String versionName) {
		super();
		this.versionCode = versionCode;
		this.versionName = versionName;
	}

}
