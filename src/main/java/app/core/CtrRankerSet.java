/*
 * Keeps click-through launch rankers per environment, plus one global ranker, and answers ranking
 * queries for the current environment. load builds Driving, Home, Work, Other and global rankers,
 * each loaded from its storage key or created. recordRun feeds every launch to both the
 * environment's ranker and the global one. For rankers that merge global data, rank and
 * getWorstScoreFor blend local and global values, giving the global value a share of 1 divided by
 * the ranker's maximum run count. dump, clear, deleteJson and archiveJson visit each environment
 * ranker and then the global ranker.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.CtrRanker;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class CtrRankerSet implements AppScoreRanker {
    private final static String LOG_TAG = CtrRankerSet.class.getName();

    /**
     * Storage keys passed to CtrRanker.loadFromDiskOrCreate, one for each ranker.
     */
    public final static String GLOBAL_KEY = "y5LfJhj7wlQLP89eQb";
    public final static String OTHER_KEY = "d7v2ZyyuRlQLP89eQb";
    public final static String WORK_KEY = "Lh66gpDUclQLP89eQb";
    public final static String HOME_KEY = "vyq94UKbelQLP89eQb";
    public final static String DRIVING_KEY = "iFi6QWG9jlQLP89eQb";

    private final static RankerConfig HOME_CONFIG = new RankerConfig(1, 40, true);
    private final static RankerConfig WORK_CONFIG = new RankerConfig(1, 40, true);
    private final static RankerConfig OTHER_CONFIG = new RankerConfig(1, 40, true);
    private final static RankerConfig DRIVING_CONFIG = new RankerConfig(0, 10, false);
    private final static RankerConfig GLOBAL_CONFIG = new RankerConfig(1, 40, false);

    /**
     * Filled only by registerRanker during load, with one ranker per environment.
     */
    private Map<EnvironmentSupplier.Environment, CtrRanker> rankers;
    private CtrRanker globalRanker;
    /**
     * Holds each environment ranker once; the global ranker is kept apart in globalRanker, so bulk
     * operations call it separately.
     */
    private Set<CtrRanker> allRankers;

    public static CtrRankerSet load() {
        CtrRanker drivingRanker = CtrRanker.loadFromDiskOrCreate(DRIVING_KEY, DRIVING_CONFIG);
        CtrRanker homeRanker = CtrRanker.loadFromDiskOrCreate(HOME_KEY, HOME_CONFIG);
        CtrRanker workRanker = CtrRanker.loadFromDiskOrCreate(WORK_KEY, WORK_CONFIG);
        CtrRanker otherRanker = CtrRanker.loadFromDiskOrCreate(OTHER_KEY, OTHER_CONFIG);
        CtrRanker globalRanker = CtrRanker.loadFromDiskOrCreate(GLOBAL_KEY, GLOBAL_CONFIG);

        CtrRankerSet set = new CtrRankerSet();

        set.registerRanker(EnvironmentSupplier.Environment.Driving, drivingRanker);
        set.registerRanker(EnvironmentSupplier.Environment.Home, homeRanker);
        set.registerRanker(EnvironmentSupplier.Environment.Work, workRanker);
        set.registerRanker(EnvironmentSupplier.Environment.Other, otherRanker);
        // The global ranker is not registered, so no environment reaches it and it is not in
        // allRankers.
        set.globalRanker = globalRanker;

        return set;
    }

    public CtrRankerSet() {
        this.rankers = MapFactory.newEnumMap();
        this.allRankers = StringSets.newSet();
    }

    private void registerRanker(EnvironmentSupplier.Environment key, CtrRanker ranker) {
        allRankers.add(ranker);
        rankers.put(key, ranker);
    }

    public void recordRun(String packageName, AppRunContextInfo info) {
        EnvironmentSupplier.Environment env = info.getOverridableEnvironment();

        rankers.get(env).addLockscreenRunApp(packageName, info);
        // The global ranker sees every launch from all environments, which is why mergeRankings
        // expects each locally scored app to have a global score too.
        globalRanker.addLockscreenRunApp(packageName, info);
    }

    // Gets the worst possible score for the given environment.
    // For environments that are using global rankings, provides an estimation based on local scores and global scores.
    public float getWorstScoreFor(EnvironmentSupplier.Environment env) {
        CtrRanker ranker = rankers.get(env);

        if (ranker.isMergeGlobal()) {
            float localWorstScore = ranker.getWorstScore();
            float globalWorstScore = globalRanker.getWorstScore();
            // Example: with a maximum of 40 runs, the global share is 0.025 and the local share
            // 0.975; a local worst of 10 and a global worst of 20 give 0.975*10 + 0.025*20 =
            // 10.25.
            float globalCountPercent = 1.0f / ranker.getMaxRuns();
            float localCountPercent = 1f - globalCountPercent;

            float worstScore = (localCountPercent * localWorstScore) + (globalCountPercent * globalWorstScore);
            Logger.info(LOG_TAG, String.format("Worst score: %.2f = (global: %.2f * %.2f) + (local: %.2f * %.2f)",
                    worstScore, globalCountPercent, globalWorstScore, localCountPercent, localWorstScore));

            // Merge our two scores.
            return worstScore;
        }

        // A ranker that does not merge global data reports its own worst score alone.
        return ranker.getWorstScore();
    }

    @Override
    public Map<String, AppScore> rank(AppRunContextInfo info) {
        EnvironmentSupplier.Environment env = info.getOverridableEnvironment();
        CtrRanker ranker = rankers.get(env);

        if (ranker.isMergeGlobal()) {
            // Merge global data
            return mergeRankings(globalRanker, ranker, info);
        } else {
          return ranker.rank(info);
        }
    }

    public Map<String, AppScore> mergeRankings(CtrRanker globalRanker,
                                               CtrRanker localRanker,
                                               AppRunContextInfo info) {
        Map<String, AppScore> globalScores = globalRanker.rank(info);
        Map<String, AppScore> localScores = localRanker.rank(info);
        Map<String, AppScore> mergedScores = MapFactory.newHashMap();

        // Same split as in getWorstScoreFor: the global score weighs 1 divided by the local
        // ranker's maximum run count, and the local score weighs the rest.
        float globalUses = 1.0f / localRanker.getMaxRuns();
        float localUses = 1.0f - globalUses;

        // Only locally scored apps are returned; apps that appear only in the global rankings are
        // left out for this environment.
        for (String packageName : localScores.keySet()) {
            AppScore mergedScore = new AppScore(packageName, 0f, 0);

            // Score based on data just for this environment.
            AppScore localScore = localScores.get(packageName);

            // Score based on data for all environments.
            AppScore globalScore = globalScores.get(packageName);
            if (globalScore == null) {
                // A missing global score falls back to the global ranker's worst score, and the
                // gap is logged and posted as an unusual event.
                globalScore = new AppScore(packageName, globalRanker.getWorstScore(), 0);
                String str = String.format("Should never happen! Data in environment [%s] but not global for %s",
                        localRanker.getName(),
                        packageName);
                Logger.error(LOG_TAG, str);
                EventBusHelper.postUnusual(new UnusualEvent(LOG_TAG, str));
            }

            // The launch count comes from the local ranker only.
            mergedScore.launchCount = localScore.launchCount;
            // Example: a global score of 30, a local score of 10 and a maximum of 40 runs give
            // 0.025*30 + 0.975*10 = 10.5.
            mergedScore.score = (globalUses * globalScore.score) + (localUses * localScore.score);
            mergedScores.put(packageName, mergedScore);
        }

        return mergedScores;
    }

    @Override
	public void dump(BufferedWriter out) throws IOException {
        out.write("****************************\n");
		for (CtrRanker ranker : allRankers) {
            ranker.dump(out);
        }
        // Written after the environment rankers, inside the same separator lines.
        globalRanker.dump(out);
        out.write("****************************\n");
	}

    @Override
    public void clear() {
        for (CtrRanker ranker : allRankers) {
            ranker.clear();
        }

        // Cleared after the loop because it is not in allRankers.
        globalRanker.clear();
    }

    @Override
    public void deleteJson() {
        for (CtrRanker ranker : allRankers) {
            ranker.deleteJson();
        }

        globalRanker.deleteJson();
    }

    @Override
    public void archiveJson() {
        for (CtrRanker ranker : allRankers) {
            ranker.archiveJson();
        }

        globalRanker.archiveJson();
    }
}
