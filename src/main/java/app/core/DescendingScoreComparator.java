package app.core;

import com.prinera.cover.AppScore;

import java.util.Comparator;

/**
 * Compare two {@link AppScore}s by their score member in descending order.
 */
public final class DescendingScoreComparator implements Comparator {
	@SuppressWarnings("unchecked")
	@Override
	public int compare(final Object object1, final Object object2) {
		Float value1 = Float.valueOf(((AppScore) object1).score);
		Float value2 = Float.valueOf(((AppScore) object2).score);
		// Float.compareTo returns -1, 0 or 1, so negating it cannot overflow. NaN scores sort
		// first here.
		return -value1.compareTo(value2);
	}
}
