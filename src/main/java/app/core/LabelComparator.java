/*
 * Orders apps by label: fewer space-separated words first, then shorter labels, then
 * String.compareTo.
 */
package app.core;

import java.util.Comparator;

import com.google.common.base.CharMatcher;

final class LabelComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareLabels((AppInfo) object1, (AppInfo) object2);
	}

	public int compareLabels(AppInfo app1, AppInfo app2) {
		String name1 = app1.getLabel();
		String name2 = app2.getLabel();

		// Words are counted as spaces plus one, so "Google Maps" has 2 and sorts after "Maps" with
		// 1.
		int wordCount1 = CharMatcher.is(' ').countIn(name1) + 1;
		int wordCount2 = CharMatcher.is(' ').countIn(name2) + 1;

		if (wordCount1 != wordCount2) {
			return wordCount1 - wordCount2;
		}

		int charCount1 = name1.length();
		int charCount2 = name2.length();

		if (charCount1 != charCount2) {
			return charCount1 - charCount2;
		}

		return name1.compareTo(name2);
	}
}
