/*
 * Orders TimestampedCount entries by their Time, so later times sort first.
 */
package app.core;

import java.util.Comparator;

final class LatestFirstComparator implements Comparator {

	@Override
	public int compare(final Object object1, final Object object2) {
		return compareTimes((TimestampedCount) object1,
				(TimestampedCount) object2);
	}

	public int compareTimes(TimestampedCount tSC1, TimestampedCount tSC2) {
		// Returns -1 when the first time is after the second, 0 when they are equal, and otherwise
		// 1.
		return tSC1.getTime().after(tSC2.getTime()) ? -1 : tSC1.getTime()
				.equals(tSC2.getTime()) ? 0 : 1;
	}

}
