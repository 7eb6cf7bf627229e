package app.core;

import android.text.format.Time;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.common.collect.ImmutableList;

/**
 * Class to keep track of counts at times, to be updated via recordAt() and
 * summarized via summarize().
 */
public class CountTracker {

	/**
	 * All null keys share this bucket and also merge with any real "?" key.
	 */
	private static final String UNKNOWN_KEY = "?";

	private static final String TAG = CountTracker.class.getName();

	private int totalCount;
	/**
	 * Null until summarize() first runs; getSortedEntries returns that null until then.
	 */
	private ImmutableList<TimestampedCount> sortedEntries;
	private final Map<String, TimeGate> gates;

	/**
	 * Sorts the list of TimestampedCount from most recent to least recent.
	 */
	public static void sortByTime(List<TimestampedCount> list) {
		Collections.sort(list, new LatestFirstComparator());
	}

	public CountTracker() {
		gates = new HashMap<String, TimeGate>();
	}

	/**
	 * Records a timestamp under a key.
	 * 
	 * @param key
	 *            Key to record under; null is recorded as "?".
	 * @param timeMillis
	 *            Representation of the time in milliseconds.
	 * @param timestamp
	 *            Timestamp for this record, for reference.
	 */
	public void recordAt(String key, String timeMillis, long timestamp) {
		Time t = new Time();

		if (timeMillis != null) {
			// Throws NumberFormatException on non-numeric text, and nothing is recorded. A null
			// timeMillis leaves the Time as constructed.
			t.set(Long.parseLong(timeMillis));
		}

		recordAt(key, t, timestamp);
	}

	/**
	 * Records a timestamp under a key.
	 * 
	 * @param key
	 *            Key to record under; null is recorded as "?".
	 * @param time
	 *            Time, already parsed upstream.
	 * @param timestamp
	 *            Timestamp for this record, for reference.
	 */
	public void recordAt(String key, Time time, long timestamp) {
		if (key == null) {
			key = UNKNOWN_KEY;
		}

		TimeGate tGate;
		// One TimeGate per key, created on first use and kept for the tracker's lifetime.
		if (gates.containsKey(key)) {
			tGate = gates.get(key);
		} else {
			tGate = new TimeGate(key);
			gates.put(key, tGate);
		}

		tGate.checkTime(time);
		tGate.setNextTime(timestamp);
	}

	public void summarize() {
		int summedCount = 0;
		List<TimestampedCount> tmpTSCList = ListFactory.newList();
		for (TimeGate tGate : gates.values()) {
			// TimeGate entries go into a List<TimestampedCount>, so TimeGate is a
			// TimestampedCount.
			tmpTSCList.add(tGate);
			summedCount += tGate.getCount();

			Logger.debug(TAG, String.format("Number: %s Count: %d",
					tGate.getName(), tGate.getCount()));
		}
		// Sort with the most recent first
		sortByTime(tmpTSCList);
		// A snapshot: later recordAt calls do not change sortedEntries or totalCount until
		// summarize() runs again.
		sortedEntries = ImmutableList.copyOf(tmpTSCList);
		totalCount = summedCount;
	}

	public ImmutableList<TimestampedCount> getSortedEntries() {
		return sortedEntries;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
