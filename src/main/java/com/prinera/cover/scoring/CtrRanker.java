package com.prinera.cover.scoring;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import app.core.AppScoreRanker;
import app.core.JsonFileStore;
import app.core.ListFactory;
import app.core.Logger;
import app.core.MapFactory;
import app.core.MathUtils;
import app.core.RankerConfig;

/**
 * Scores apps launched from the lock screen; the score falls as an app's run count rises and
 * reaches 0 at maxRuns runs or more.
 */
public class CtrRanker implements AppScoreRanker {
    private static final String TAG = CtrRanker.class.getName();
	private final String name;

	private Multiset<String>	runs;			/** History of app usages on the lock screen. */
	private Map<String, AppScore>	ctrs;			/** Current CTRs. */
	private int 			maxRuns;		/** Max value after CTR is clamped. */
	private int				minRuns;		/** Min value after CTR is clamped. */
	private boolean 		mergeGlobal;	/** Merge global rankings in when we're still not sure. */
	
	/**
	 * Private constructor. Use load* loaders to instantiate.
	 * 
	 * @param name		The CTR's name.
	 */
	private CtrRanker(String name) {
		this.name = name;
		// Gives every instance non-null collections; minRuns, maxRuns and mergeGlobal stay 0 until
		// setParameters() runs.
		clear();	// clear any computed/default values
	}
	
	public String getName() {
		return name;
	}

	@Override
	public void clear() {
		// reset the run history
		runs = HashMultiset.create();
			
		// clear the CTR rankings
		ctrs = MapFactory.create();
	}
	
	public void addLockscreenRunApp(String pkgName, AppRunContextInfo info) {
		runs.add(pkgName);
		// Only this app's score changes, since each score depends only on that app's own run
		// count.
		ctrs.put(pkgName, computeCtr(pkgName));
	}
	
	/**
	 * Compute the CTR for an app.
	 * 
	 * score = 100 * (1 - clamp(numRuns, minRuns, maxRuns) / maxRuns)
	 * 
	 * @param pkgName	The app's package name.
	 * @return			The CTR as an AppScore.
	 */
	private AppScore computeCtr(String pkgName) {
		int usages = runs.count(pkgName);
		// Example: minRuns 2, maxRuns 10. 4 runs gives 1 - 4/10 = 0.6, so 60. 0 runs clamps to 2,
		// giving 80. 15 runs clamps to 10, giving 0. maxRuns must be positive, or the float
		// division gives NaN or Infinity.
		float ctr = 1 - (float) MathUtils.clampInt(usages, minRuns, maxRuns) / (float) maxRuns;
		
		return new AppScore(pkgName, ctr * 100F, usages);
	}
	
	/**
	 * Returns the live map rather than a copy, so callers see later updates from
	 * addLockscreenRunApp().
	 */
	@Override
	public Map<String, AppScore> rank(AppRunContextInfo info) {
		// no environment features taken into account
		return ctrs;
	}

	@Override
	public void dump(BufferedWriter cache) throws IOException {
		cache.write("===============\n");
		cache.write(String.format("CTR: %s\n", name));
		
		// write the ranked list, sorted by score
		List<AppScore> appScores = ListFactory.toList(ctrs.values());
		AppScore.sortScores(appScores);
		for (AppScore appScore : appScores) {
			String pkgName = appScore.pkgName;
			cache.write(String.format("%.2f\t%s\t(runs: %d)\n", appScore.score, pkgName, runs.count(pkgName)));
		}
	}
	
	public static CtrRanker loadFromDiskOrCreate(String name, RankerConfig params) {
		CtrRanker ctr;
		
		try {
			Logger.info(TAG, "Loading from disk: " + name);
   			ctr = JsonFileStore.load(name, CtrRanker.class); // instantiate only if object could be deserialized
	   		
   			// instantiate if nothing could be loaded
			if (ctr == null) {
				ctr = new CtrRanker(name);
			}
			
			// post-deserialization initialization
			ctr.finalizeAfterDeserialization();
   		} catch (FileNotFoundException fnfe) {
   			Logger.error(TAG, "FileNotFoundException: " + name);
   			ctr = new CtrRanker(name);	// file hasn't been written yet, instantiate default object
		}
		
		// Runs on every path, so the current config always replaces limits that were stored in the
		// file.
		ctr.setParameters(params);
		return ctr;	
	}
	
	@Override
	public void deleteJson() {
		LSApplication.context.deleteFile(name);
	}


	@Override
	public void archiveJson() {
		JsonFileStore.save(this, name);
	}
	
	/**
	 * Perform post-deserialization handling.
	 */
	public void finalizeAfterDeserialization() {
		// fill any null fields left by deserialization
		if (ctrs == null) {
			ctrs = MapFactory.create();
		} else {
			// copies the deserialized Map into a freshly instantiated Map
			Map<String, AppScore> temp = ctrs;
			ctrs = MapFactory.create();
			ctrs.putAll(temp);
		}
		
		// copy the deserialized run counts into a fresh collection
		runs = HashMultiset.create(runs);
	}
	
	/**
	 * Get the lowest possible score for any application. Occurs for apps with at most minRuns runs.
	 * 
	 * @return	The worst possible score.
	 */
	public float getWorstScore() {
		// This is the score of any app with minRuns runs or fewer. For example, minRuns 2 and
		// maxRuns 10 give 80. Since the score falls as runs rise, no app scores above it.
		return 100F * (1 - (float) minRuns / (float) maxRuns);
	}
	
	/**
	 * Returns the maximum usage count given to any App for CTR purposes.
	 * Any number of usages >= maxRuns is clamped to maxRuns for CTR purposes.
	 * @return	The maximum usages that actually affect CTR.
	 */
	public int getMaxRuns() {
		return maxRuns;
	}
	
	/**
	 * Should the CTR rankings be merged with the global habit ranking?
	 * @return	True if merging should be done.
	 */
	public boolean isMergeGlobal() {
		return mergeGlobal;
	}
	
	/* Configuration & Parameteres _______________________________ */
	/**
	 * Set the weights with which the ranker considers apps.
	 * 
	 * @param params	The source to pull parameters from.
	 */
	private void setParameters(RankerConfig params) {
		minRuns = params.minRuns;
		maxRuns = params.maxRuns;
		mergeGlobal = params.mergeGlobal;
	}
}
