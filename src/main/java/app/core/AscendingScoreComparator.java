package app.core;

import com.prinera.cover.AppScore;

import java.util.Comparator;

/**
 * Compare two {@link AppScore}s by their score member in ascending order.
 */
public final class AscendingScoreComparator implements Comparator {
	@SuppressWarnings("unchecked")
	@Override
	public int compare(final Object object1, final Object object2) {
		Float value1 = Float.valueOf(((AppScore) object1).score);
		Float value2 = Float.valueOf(((AppScore) object2).score);
		// Float.compareTo puts NaN after every other score and -0.0 before 0.0.
		return value1.compareTo(value2);
	}
}
