/*
 * Drains a list of value holders into a plain ArrayList of their values.
 */
package app.core;

import java.util.ArrayList;

public final class IterableListUtil {

	private IterableListUtil() {}

	public static <T, E extends ValueSource<T>> ArrayList<T> collectToList(BaseList<E> source) {
		ArrayList<T> list = new ArrayList<>(source.size2());
		try {
			for (E item : source)
				list.add(item.getValue());
		} finally {
			// Runs in a finally block, so the source is cleared whether or not copying finishes.
			source.clear();
		}
		return list;
	}
}
