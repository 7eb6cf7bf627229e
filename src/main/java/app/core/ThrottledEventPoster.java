package app.core;

import android.os.Handler;

/** Provide throttled event posting: an event is posted through a handler only if more than the minimum
 * interval has passed since the last posted event, otherwise the request is ignored.
 * */
public class ThrottledEventPoster {

	static final String tag = ThrottledEventPoster.class.getName();

	/**
	 * Minimum interval between posting events: one second, so that the changes of the message
	 * store that follow an incoming message are one burst.
	 */
	private static final long MIN_INTERVAL_MS = 1000;

	/**
	 * Time of the last accepted post; starting at 0 lets the first call always post.
	 */
	private static long lastPostTime = 0;
	/** Post an event for processing, throttled to ensure we dont overwhelm ourselves */
	public static void post(MessageBase event) {

		long currentTimeMs = System.currentTimeMillis();
		long intervalMs = currentTimeMs - lastPostTime;

		// Calls within MIN_INTERVAL_MS of the last accepted post are dropped.
		if(intervalMs > MIN_INTERVAL_MS)
		{
			lastPostTime = currentTimeMs;

			// new Handler() binds to the calling thread's looper, so the event is delivered later
			// on that thread, not inline.
			new Handler().post(new MessagingChangedPoster(event));
		}
		else {
            // not yet time to send an event, so we wont.
			Logger.info(tag, "Already scheduled event broadcast, ignoring this request");
        }
	}


}
