/*
 * Orders boosts by ascending offset and breaks ties by position in packageOrder, with later
 * positions first.
 */
package app.core;

import com.prinera.cover.scoring.AppBoost;

import java.util.Comparator;
import java.util.List;

class BoostOrderComparator implements Comparator {

	final List packageOrder;
	final AppScoreManager owner;

	BoostOrderComparator(AppScoreManager owner, List packageOrder) {
		this.owner = owner;
		this.packageOrder = packageOrder;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareBoosts((AppBoost) object1, (AppBoost) object2);
	}

	public int compareBoosts(AppBoost boost1, AppBoost boost2) {
		int b1Rank = boost1.getOffset();
		int b2Rank = boost2.getOffset();

		if (b1Rank != b2Rank) {
			return  b1Rank - b2Rank;
		}

		// indexOf gives -1 for unlisted packages, so they sort after listed ones. For example,
		// indices 3 and -1 give -1 - 3 = -4, which puts the listed boost first.
		b1Rank = packageOrder.indexOf(boost1.packageName);
		b2Rank = packageOrder.indexOf(boost2.packageName);

		return b2Rank - b1Rank;
	}
}
