/*
 * Routes naive-bayes recording and ranking to a model chosen by environment. create loads a
 * driving model that excludes the "env-Driving" feature, and one shared model used for Home, Work
 * and Other. Each call reads the context's overridable environment and forwards to that model.
 * Bulk operations and countActiveApps walk the set of distinct models, so the shared model is
 * visited once.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.NaiveBayes;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class NaiveBayesRankerSet implements AppScoreRanker {
    private final static String LOG_TAG = NaiveBayesRankerSet.class.getName();

    public final static String SHARED_KEY = "cM3kClw0R4bOUZx1cN";
    public final static String DRIVING_KEY = "EERG7Et2f4bOUZx1cN";

    private Map<EnvironmentSupplier.Environment, NaiveBayes> bayesByEnvironment;

    /**
     * Registering the shared model three times leaves one entry here, since a Set keeps only one
     * copy of the same reference.
     */
    private Set<NaiveBayes> allBayes;

    private void registerBayes(EnvironmentSupplier.Environment key, NaiveBayes ranker) {
        allBayes.add(ranker);
        bayesByEnvironment.put(key, ranker);
    }

    public static AppScoreRanker create() {
        NaiveBayes drivingBayes = (NaiveBayes) NaiveBayes.loadFromDiskOrCreate(DRIVING_KEY);
        // The exclusion is added after loading, so it applies whether the model came from storage
        // or was created fresh.
        drivingBayes.addFeatureToExclude("env-Driving");
        NaiveBayes sharedBayes = (NaiveBayes) NaiveBayes.loadFromDiskOrCreate(SHARED_KEY);

        NaiveBayesRankerSet set = new NaiveBayesRankerSet();
        set.registerBayes(EnvironmentSupplier.Environment.Driving, drivingBayes);
        // Home, Work and Other share one model, so a launch recorded at home also trains the
        // ranking used at work.
        set.registerBayes(EnvironmentSupplier.Environment.Home, sharedBayes);
        set.registerBayes(EnvironmentSupplier.Environment.Work, sharedBayes);
        set.registerBayes(EnvironmentSupplier.Environment.Other, sharedBayes);

        return set;
    }

    public NaiveBayesRankerSet() {
        this.bayesByEnvironment = MapFactory.newEnumMap();

        this.allBayes = StringSets.newSet();
    }

    public float getTrainedPercent(AppRunContextInfo info) {
        NaiveBayes bayes = bayesByEnvironment.get(info.getOverridableEnvironment());
        // AppScoreManager2 uses this value to weigh naive scores against cold-start scores.
        return bayes.trainedPercent(info);
    }

    public void recordRun(String packageName, AppRunContextInfo info) {
        EnvironmentSupplier.Environment env = info.getOverridableEnvironment();

        NaiveBayes bayes = bayesByEnvironment.get(env);
        bayes.addAppRun(packageName, info);
    }

    @Override
    public Map<String, AppScore> rank(AppRunContextInfo info) {
        EnvironmentSupplier.Environment env = info.getOverridableEnvironment();
        NaiveBayes bayes = bayesByEnvironment.get(env);
        return bayes.rank(info);
    }

    @Override
    public void dump(BufferedWriter out) throws IOException {
        out.write("****************************\n");
        for (NaiveBayes bayes : allBayes) {
            bayes.dump(out);
        }
        out.write("****************************\n");
    }

    @Override
    public void clear() {
        for (AppScoreRanker ranker : allBayes) {
            ranker.clear();
        }
    }

    @Override
    public void deleteJson() {
        for (AppScoreRanker ranker : allBayes) {
            ranker.deleteJson();
        }
    }

    @Override
    public void archiveJson() {
        for (AppScoreRanker ranker : allBayes) {
            ranker.archiveJson();
        }
    }

    public int countActiveApps() {
        int result = 0;

        for (NaiveBayes bayes : allBayes) {
            // Adds each distinct model's count once.
            result += bayes.getCountOfActiveApps();
        }

        return result;
    }
}
