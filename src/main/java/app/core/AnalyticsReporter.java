package app.core;

import com.prinera.cover.l.event.serializable.AnalyticsReportEvent;

/**
 * Reports usage (the welcome steps, the rating page) into the app's own event log, by posting an
 * AnalyticsReportEvent on the event bus.
 */
public final class AnalyticsReporter {

	private static final String TAG = AnalyticsReporter.class.getName();

	/** Event name of a launch before setup is complete. */
	static final String FIRST_LAUNCH = "first_launch";

	private AnalyticsReporter() {
	}

	public static void reportFirstLaunch() {
		sendEvent(FIRST_LAUNCH);
	}

	public static void sendEvent(String event) {
		sendEventWithProperty(event, null, null);
	}

	public static void sendEventWithProperty(String event, String key, String value) {
		Logger.debug(TAG, "event " + event + (key == null ? "" : " " + key + "=" + value));
		EventBusHelper.getBus().post(new AnalyticsReportEvent(event, key, value));
	}
}
