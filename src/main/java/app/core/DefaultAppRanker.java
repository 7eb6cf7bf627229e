/*
 * Fallback ranker that ignores the run context and gives every package known to BadgeCountManager
 * an AppScore of -1.0 and 0. Its storage, clear and dump methods do nothing.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;

import java.io.BufferedWriter;
import java.util.Map;

public class DefaultAppRanker implements AppScoreRanker {

	@Override
	public Map<String, AppScore> rank(AppRunContextInfo appRunContextInfo) {
		Map<String, AppScore> appScoreMap = MapFactory.newMap();
		// A package name that appears twice ends up as a single entry, because put replaces the
		// earlier value.
		for (String packageName : BadgeCountManager.getInstance().getPackageNames()) {
			appScoreMap.put(packageName, new AppScore(packageName, -1.0F, 0));
		}

		return appScoreMap;
	}

	@Override
	public void archiveJson() {
	}

	@Override
	public void deleteJson() {
	}

	@Override
	public void clear() {

	}

	@Override
	public void dump(BufferedWriter writer) {

	}

}
