/*
 * Base for the logged events: subclasses add their own eventType field taken from EventType. This
 * class stamps each instance with the wall-clock time in milliseconds when it is constructed.
 */
package com.prinera.cover.l.event.serializable;

public class BaseEvent {

	public enum EventType {
		APP_RUN_EVENT,
		APPS_DISPLAYED,
		APP_DRAWER_LAUNCH,
		BASE,
		BLUETOOTH_CHANGE,
		DEBUG_DUMP_EVENT,
		DEBUG_QUERY_EVENT,
		ENVIRONMENT_CHANGE,
		LAUNCHER_RUN_EVENT,
		LOCK_SCREEN_DISMISS,
		MOVEMENT_DETECTED,
		MOVEMENT_FEEDBACK,
		NEW_LS_VERSION,
		QUERY,
		RANKER_RESPONSE,
		SESSION,
		SESSION_START,
		SESSION_END,
		SHARED_PREF,
		WIFI_CHANGE,
		CONTEXT_CHANGE,
		APP_PREVIEW,
		ACCOUNT_CREATE,
		LOCK_SCREEN_RECOVER,
		WELCOME_TOUR_STARTED,
		WELCOME_TOUR_STEP_COMPLETED,
		WELCOME_TOUR_SKIPPED,
		UNUSUAL,
		PACKAGE_CHANGED_EVENT,
		MOVEMENT_DEBUG,
		HIDDEN_PACKAGES_CHANGED;
	}

	public final long timestamp;

	public BaseEvent() {
		super();
		// currentTimeMillis follows the device clock, so the timestamps of two events can go
		// backwards if the clock is changed between them.
		timestamp = System.currentTimeMillis();
	}

}
