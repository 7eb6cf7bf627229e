/*
 * Logs how the lock screen was dismissed and which package, if any, was launched, tagged
 * LOCK_SCREEN_DISMISS.
 */
package com.prinera.cover.l.event.serializable;

import app.core.Logger;

/**
 *Use to log a lock screen dismiss event
 */
public class LockScreenDismissEvent extends BaseEvent {

	private static final String TAG = LockScreenDismissEvent.class.getName() ;

	@SuppressWarnings("unused")
	public final BaseEvent.EventType eventType = EventType.LOCK_SCREEN_DISMISS;

	public enum DismissAction {
		APP_LAUNCH,
		SETTINGS,
		UNCOVER,
		CAMERA
	}

	public final DismissAction dismissAction;
	public final String launchedPackage;

	public LockScreenDismissEvent(DismissAction dismissAction, String launchedPackage) {
		super();

		this.dismissAction = dismissAction;
		this.launchedPackage = launchedPackage;
		// Writes a debug log line on every construction, including through the no-argument
		// constructor.
		Logger.debug(TAG, "Lockscreen dismiss event " + dismissAction + " " + launchedPackage);
	}

	/**
	 * The no-argument form defaults to APP_LAUNCH with an empty package name.
	 */
	@SuppressWarnings("unused")
	private LockScreenDismissEvent() { this(DismissAction.APP_LAUNCH, ""); }

}
