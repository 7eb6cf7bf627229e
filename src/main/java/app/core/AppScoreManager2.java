/*
 * Combines five rankers into one app ranking for the current context and routes recorded launches
 * into them. A lazily built singleton, guarded by LOCK, loads each ranker from storage or creates
 * it. rank asks every ranker for per-package scores, and mergeScores folds those into one weighted
 * sum per package. getTopApps then sorts and trims the result. release archives the ranker data
 * before dropping the singleton, so the next getInstance reloads it.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.ColdstartRanker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main brain of the autolaunch guts.
 * 
 */
public class AppScoreManager2 implements AppScoreRanker {
	public final static boolean ENABLE_LOGGING = false;
	/**
	 * Upper bound on the list returned by getTopApps; a longer sorted list is cut to its first 24
	 * entries.
	 */
	public final static int MAX_RESULTS = 24;
	private final static String LOG_TAG = AppScoreManager2.class.getName();

    /**
     * Weights used by mergeScores: base scores are multiplied by 1000, CTR scores by 1 and
     * headphone scores by 20, while a missing naive, cold-start or headphone score is replaced by
     * 100.
     */
    public final static float BASE_WEIGHT = 1000f;
    public final static float DRIVING_WEIGHT = 1f;
    public final static float MISSING_SCORE = 100f;
    public final static float DEFAULT_SCORE = 100f;
    public final static float UNIT_WEIGHT = 1f;
    public final static float HEADPHONE_WEIGHT = 20F;

    /**
     * Lower bound for the cold-start weight in mergeScores, so cold-start scores keep at least 1
     * percent of their value even when the naive model reports full training.
     */
    public final static float MIN_CLAMP = .01f;
    public final static float MAX_CAP = 2100f;

	/**
	 * Singleton reference; it is read and written only while LOCK is held.
	 */
	private static AppScoreManager2 instance;
	private static Object LOCK = new Object();

    NaiveBayesRankerSet naiveBayes;
	ColdstartRanker coldstartRanker;
    CtrRankerSet ctrRankers;
	DefaultAppRanker baseRanker;
    HeadphoneRanker headphoneRanker;

	public static AppScoreManager2 getInstance() {
		synchronized (LOCK) {
			if (instance == null) {
				// createInstance also locks LOCK; Java monitors are reentrant, so the nested lock
				// does not block here.
				instance = createInstance();
			}
			
			return instance;
		}
	}

    public synchronized void release() {
        synchronized (LOCK) {
            if (instance == null) {
                return;
            } else {
                // Ranker data is archived before the reference is cleared, so the next instance
                // loads what this one learned.
                archiveJson();
                instance = null;
            }
        }
    }

	static AppScoreManager2 createInstance() {
		Logger.debug(LOG_TAG, "loadFromDiskOrCreate");
		synchronized (LOCK) {
			AppScoreManager2 instance = new AppScoreManager2();
			
			// Create all of our rankers
            instance.naiveBayes = (NaiveBayesRankerSet) NaiveBayesRankerSet.create();
            // The cold-start ranker works from its stored or built-in table right away. The fetch
            // below runs in the background only when a device secret exists and no server table is
            // held yet.
            instance.coldstartRanker = (ColdstartRanker) ColdstartRanker.loadFromDiskOrCreate();
            // The server's table needs a registered device; until it arrives the built-in data
            // is used.
            if (LSApplication.deviceSecret != null && !instance.coldstartRanker.hasServerData()) {
                new ColdstartFetchTask(instance.coldstartRanker).execute();
            }
            instance.ctrRankers = CtrRankerSet.load();

            instance.baseRanker = new DefaultAppRanker();
            instance.headphoneRanker = new HeadphoneRanker();

			return instance;
		}
	}

	public void recordNaiveRun(String packageName, AppRunContextInfo info) {
        naiveBayes.recordRun(packageName, info);
	}

    /**
     * AppLaunchTracker feeds launches here; naive-bayes runs are recorded only through
     * recordNaiveRun.
     */
    public void recordCtrRun(String packageName, AppRunContextInfo info) {
        ctrRankers.recordRun(packageName, info);
    }

	public List<AppScore> getTopApps(AppRunContextInfo contextInfo) {
		Map<String, AppScore> scoreMap = rank(contextInfo);
		List<AppScore> scoreList = ListFactory.newArrayList(scoreMap.values());
		AppScore.sortScores(scoreList);
		
		if (scoreList.size() > MAX_RESULTS) {
			Logger.info(LOG_TAG, String.format("Pruned down apps returned from %d to %d", scoreList.size(), MAX_RESULTS));
			// subList returns a view backed by the sorted list that holds its first MAX_RESULTS
			// entries.
			scoreList = scoreList.subList(0, MAX_RESULTS);
		}
		
		return scoreList;
	}

    @Override
    public Map<String, AppScore> rank(AppRunContextInfo contextInfo) {
        // The naive model's trained share for this context becomes the naive weight in
        // mergeScores, and its complement weights the cold-start score.
        float trainedPercent = naiveBayes.getTrainedPercent(contextInfo);

        Logger.debug(LOG_TAG, "Trained percent: " + trainedPercent);

        // Get the rankings from each of our rankers.
        Map<String, AppScore> baseScores = baseRanker.rank(contextInfo);
        Map<String, AppScore> naiveScores = naiveBayes.rank(contextInfo);
        Map<String, AppScore> coldStartScores = coldstartRanker.rank(contextInfo);
        Map<String, AppScore> ctrScores = ctrRankers.rank(contextInfo);
        Map<String, AppScore> headphoneScores = headphoneRanker.rank(contextInfo);

        Logger.debug(LOG_TAG, String.format("Naive gave us %d items, cs gave us %d",
                naiveScores.size(), coldStartScores.size()));

        return mergeScores(contextInfo.getOverridableEnvironment(),
                           baseScores,
                           coldStartScores,
                           naiveScores,
                           ctrScores,
                           headphoneScores,
                           trainedPercent);
    }

    private Map<String, AppScore> mergeScores(EnvironmentSupplier.Environment environment,
                                              Map<String, AppScore> baseScores,
                                              Map<String, AppScore> coldStartScores,
                                              Map<String, AppScore> naiveScores,
                                              Map<String, AppScore> ctrScores,
                                              Map<String, AppScore> headphoneScores,
                                              float naiveModifier) {
        // The union of all ranker keys is walked, so an app known to only one ranker is still
        // considered.
        Set<String> allPackageNames = StringSets.newSet();
        allPackageNames.addAll(baseScores.keySet());
        allPackageNames.addAll(coldStartScores.keySet());
        allPackageNames.addAll(naiveScores.keySet());
        allPackageNames.addAll(ctrScores.keySet());
        allPackageNames.addAll(headphoneScores.keySet());

        // What is the worst CTR score for this runtime state? Used for apps without a CTR score.
        float worstCtrScore = ctrRankers.getWorstScoreFor(environment);

        Map<String, AppScore> merged = MapFactory.newHashMap();
        for (String curPackageName : allPackageNames) {
            AppScore baseScore = baseScores.get(curPackageName);
            AppScore naiveScore = naiveScores.get(curPackageName);
            AppScore csScore = coldStartScores.get(curPackageName);
            AppScore ctrScore = ctrScores.get(curPackageName);
            AppScore headphoneScore = headphoneScores.get(curPackageName);

            // The merged score starts with launch count 0 and takes a count only when the naive
            // model scored the app.
            AppScore mergedScore = new AppScore(curPackageName, 0f, 0);

            float baseScoreVal = 0f;
            float naiveScoreVal = MISSING_SCORE;
            float coldStartScoreVal = MISSING_SCORE;
            float ctrScoreVal = worstCtrScore;
            float headphoneScoreVal = MISSING_SCORE;

            if (baseScore != null) {
                baseScoreVal = baseScore.score;
            }

            if (naiveScore != null) {
                naiveScoreVal = naiveScore.score;
                // Grab the launch count from the naive bayes
                mergedScore.launchCount = naiveScore.launchCount;
            }

            if (csScore != null) {
                coldStartScoreVal = csScore.score;
            }

            // Skip records that have neither cold start nor naive bayes data.
            if (coldStartScoreVal == MISSING_SCORE && naiveScoreVal == MISSING_SCORE) {
                continue;
            }

            if (ctrScore != null) {
                ctrScoreVal = ctrScore.score;
            }

            if (headphoneScore != null) {
                headphoneScoreVal = headphoneScore.score;
            }

            // Example: base 1, naive 50 with a trained share of 0.3, CTR 10, cold start 80 and no
            // headphone score give 1000*1 + 0.3*50 + 10 + 0.7*80 + 20*100 = 3081. With a trained
            // share of 1, the cold-start weight is held at MIN_CLAMP, 0.01.
            float finalScore = BASE_WEIGHT * baseScoreVal
                    + (naiveModifier * naiveScoreVal)
                    + (UNIT_WEIGHT * ctrScoreVal)
                    + (MathUtils.clampFloat(1f - naiveModifier, MIN_CLAMP, 1f) * coldStartScoreVal)
                    + (HEADPHONE_WEIGHT * headphoneScoreVal)
                    + 0.0f;

            mergedScore.score = finalScore;

            merged.put(curPackageName, mergedScore);
        }

        return merged;
    }

	@Override
	public void dump(BufferedWriter out) throws IOException {
		// Writes out the state of every ranker except the base ranker, in this fixed order.
		ctrRankers.dump(out);
		naiveBayes.dump(out);
		coldstartRanker.dump(out);
        headphoneRanker.dump(out);
	}

	@Override
	public void clear() {
		synchronized (LOCK) {
			// Clears the four learning rankers under LOCK; the base ranker is not cleared.
			naiveBayes.clear();
			coldstartRanker.clear();
			ctrRankers.clear();
            headphoneRanker.clear();
		}
	}

	@Override
	public synchronized void deleteJson() {
		synchronized (LOCK) {
			naiveBayes.deleteJson();
			coldstartRanker.deleteJson();
			ctrRankers.deleteJson();
            headphoneRanker.deleteJson();
		}
	}

	@Override
	public synchronized void archiveJson() {
		synchronized (LOCK) {
			naiveBayes.archiveJson();
			coldstartRanker.archiveJson();
			ctrRankers.archiveJson();
            headphoneRanker.archiveJson();
		}
	}

	public int getNaiveActiveCount() {
		// The count is summed over the distinct naive models, so the shared model for Home, Work
		// and Other is counted once.
		return naiveBayes.countActiveApps();
	}
}
