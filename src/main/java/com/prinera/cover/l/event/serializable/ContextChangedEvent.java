/*
 * Records why the context changed, as a Cause, with an optional badge-update type, an optional
 * boost request and an optional bundle of string extras. Every public constructor delegates to the
 * private one. The cause-only form uses UNKNOWN as the badge type. The boost form fixes the cause
 * to PACKAGE_BOOSTED and is the only one that sets boostRequest, which is null otherwise. Extras
 * start null and are created on the first putStringExtra.
 */
package com.prinera.cover.l.event.serializable;

import android.os.Bundle;

import com.prinera.cover.boost.BoostRequest;

/**
 * Logged when the system context has changed.
 */
public class ContextChangedEvent extends BaseEvent {
	public enum BadgeUpdateType {
		INCREMENT,
		UNKNOWN
	}
	public final BadgeUpdateType smsMissedCallUpdateType;

	public enum Cause {
		TIME,
		WIFI,
		SMS,
		CELLID,
		GMAIL,
		ON_DEMAND_PRODUCER,
		DRAWER_PRODUCER,
                MANUAL,
                BLUETOOTH,
                DRIVING,
                MOVEMENT_FEEDBACK,
                COLDSTART,
                GEOFENCE,
                MISSED_CALL,
                HEADPHONE,
		PACKAGE_CHANGED,
                HIDDEN_PACKAGES_CHANGED,
                MUSIC,
                LOCATION,
                PACKAGE_BOOSTED;
	}
	public final Cause cause;

	public final EventType eventType = EventType.CONTEXT_CHANGE;
	public Bundle extras = null;
	public static final String EXTRA_MUSIC_APP_PACKAGENAME = "EXTRA_MUSIC_APP_PACKAGENAME";
	public final BoostRequest boostRequest;

	private ContextChangedEvent(Cause cause, BadgeUpdateType smsMissedCallUpdateType, BoostRequest boostRequest) {
		super();
		this.cause = cause;
		this.smsMissedCallUpdateType = smsMissedCallUpdateType;
		this.boostRequest = boostRequest;
	}

	public ContextChangedEvent(Cause cause) {
		this(cause, BadgeUpdateType.UNKNOWN);
	}

	public ContextChangedEvent(BoostRequest boostRequest) {
		this(Cause.PACKAGE_BOOSTED, BadgeUpdateType.UNKNOWN, boostRequest);
	}

	public ContextChangedEvent(Cause cause, BadgeUpdateType smsMissedCallUpdateType) {
		this(cause, smsMissedCallUpdateType, null);
	}

	public void putStringExtra(String key, String value) {
		maybeCreateBundle();
		extras.putString(key, value);
	}

	/**
	 * Returns the default when nothing was ever put or the key is absent. A key stored with a null
	 * value returns null, not the default.
	 */
	public String getStringExtra(String key, String defaultValue) {
		if (extras != null && extras.containsKey(key)) {
			return extras.getString(key);
		}
		return defaultValue;
	}

	private void maybeCreateBundle() {
		if (extras == null) {
			extras = new Bundle();
		}
	}

}
