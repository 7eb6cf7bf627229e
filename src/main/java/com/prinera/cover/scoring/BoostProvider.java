/*
 * Keeps per-environment boost and drop scores for apps in a process-wide singleton. The singleton
 * is loaded from a JSON file and saved again after each boost, drop or clear that finds data. Each
 * environment owns a BoostCollection with a package-to-boost map and two score-sorted lists:
 * non-negative boosted and negative dropped. add and remove keep these three in step. Every public
 * read and write goes through getOrCreateScoreSet, which first decays all scores in that
 * environment toward zero by the time since its last access. Boost and drop move a score by
 * SCORE_INCREMENT within plus or minus MAX_SCORE. Acting on an app from the opposite side removes
 * it instead.
 */
package com.prinera.cover.scoring;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.ListFactory;
import app.core.Logger;
import app.core.JsonFileStore;
import app.core.MapFactory;
import app.core.StringSets;

/***
 * Lets the user boost or drop apps per environment.
 *
 * Serializes to a JSON file when updated.
 */
public class BoostProvider {
    private static final String TAG = BoostProvider.class.getName();

    public static final String SERIALIZATION_PATH = "r5TW2dz0I-2";

    /**
     * Upper limit for boosts, and its negative is the lower limit for drops: four increments
     * either way.
     */
    private static final float MAX_SCORE         = 4000.0f;
    private static final float MIN_SCORE         = 1000.0f;
    public static final float  SCORE_INCREMENT   = 1000.0f;
    /**
     * Checked only when boost adds a new app. drop has no such cap.
     */
    public static final int    MAX_NUM_APPS      = 12;

    private static BoostProvider INSTANCE = null;
    /**
     * Serializes loading, saving and deleting the file. It is separate from the instance monitor
     * used by the synchronized instance methods.
     */
    private static final Object FILE_LOCK = new Object();
    /**
     * 1209600 seconds is 14 days. This is the time it takes for one SCORE_INCREMENT to decay away.
     */
    private static long SCORE_DECAY_SECONDS = 1209600L;

    private Map<Environment, BoostCollection> environments = MapFactory.newMap();
    /**
     * Scratch set reused by getOrCreateScoreSet. It snapshots the package keys before the decay
     * loop, because that loop removes entries from the map it would otherwise be iterating.
     */
    private final Set<String> boostedPackageNames = StringSets.newSet(24);

    private BoostProvider() {}

    public static synchronized BoostProvider getInstance() {
        if (INSTANCE == null) {
            // Lazily loads on first use. After dispose, the next call reads the file again.
            INSTANCE = loadFromDiskOrCreate();
        }
        return INSTANCE;
    }

    public static synchronized void dispose() {
        Logger.debug(TAG, "dispose()");
        INSTANCE = null;
    }

    public static BoostProvider loadFromDiskOrCreate() {
        synchronized (FILE_LOCK) {
            BoostProvider retval = null;
            try {
                Logger.info(TAG, "Loading from disk: " + SERIALIZATION_PATH);
                // A missing file is logged, and a null load result is also accepted. Either case
                // falls through to an empty provider below.
                retval = JsonFileStore.load(SERIALIZATION_PATH, BoostProvider.class);
                if (retval != null) {
                    retval.finalizeAfterDeserialization();
                }
            } catch (FileNotFoundException e) {
                Logger.error(TAG, "FileNotFoundException: " + SERIALIZATION_PATH);
            }

            if (retval == null) {
                retval = new BoostProvider();
            }
            return retval;
        }
    }

    /**
     * Replaces the deserialized environment map, and each collection's package map, with maps from
     * MapFactory.newFreshMap holding the same entries. The boosted and dropped lists are kept
     * exactly as loaded.
     */
    private void finalizeAfterDeserialization() {
        final Map<Environment, BoostCollection> envs = this.environments;
        this.environments = MapFactory.newFreshMap();
        this.environments.putAll(envs);
        for (Environment env : this.environments.keySet()) {
            BoostCollection collection = this.environments.get(env);
            if (collection != null) {
                collection.recreateMap();
            }
        }
    }

    public static synchronized long getScoreDecayFactor() {
        return SCORE_DECAY_SECONDS;
    }

    public static synchronized void setScoreDecayFactor(long decayFactorSeconds) {
        // The absolute value is stored, so a negative argument still yields a positive decay
        // period.
        SCORE_DECAY_SECONDS = Math.abs(decayFactorSeconds);
    }

    /**
     * A new app starts at 1000. When 12 apps are already boosted, the last entry of the sorted
     * boosted list, the lowest score, is evicted regardless of how it compares to 1000. An app
     * already boosted gains 1000, capped at 4000, so 3500 becomes 4000. A dropped app is removed
     * entirely rather than raised.
     */
    public synchronized void boost(String packageName, Environment environment) {

        final BoostCollection apps = getOrCreateScoreSet(environment);
        AppBoost appBoost = apps.getBoost(packageName);
        final int numBoosted = apps.boosted.size();

        try {
            if (appBoost == null) {
                appBoost = new AppBoost(packageName, SCORE_INCREMENT);

                // Add new app to environment.
                if (numBoosted >= MAX_NUM_APPS) {
                    // We've maxed out. Kick someone out:
                    final AppBoost lowestBoosted = apps.boosted.get(numBoosted - 1);
                    apps.remove(lowestBoosted);
                    Logger.debug(TAG, "Evicted lowest boosted app: " + lowestBoosted);
                }
            } else {
                // contains matches by package name only, so the stored entry is found whatever its
                // score.
                if (apps.dropped.contains(appBoost)) {
                    // neutralize:
                    Logger.debug(TAG, "Boosted previously dropped app. Neutralizing: " + appBoost);
                    apps.remove(appBoost);
                    return;
                }
                float newScore = Math.min(MAX_SCORE, appBoost.getScore() + SCORE_INCREMENT);
                appBoost.setScore(newScore);
            }
            apps.add(appBoost);
            Logger.debug(TAG, "Boosted app: " + appBoost);
        } finally {
            // Runs on every path, including the early return after neutralizing, so the file is
            // saved after each call.
            archiveJson();
        }
    }

    /***
     * Lowers app score within the environment.
     * A previously boosted app is neutralized instead.
     */
    public synchronized void drop(String packageName, Environment environment) {

        final BoostCollection apps = getOrCreateScoreSet(environment);
        AppBoost appBoost = apps.getBoost(packageName);
        try {
            if (appBoost == null) {
                // A new app starts at -1000. An existing dropped app loses 1000, floored at -4000,
                // so -3500 becomes -4000.
                appBoost = new AppBoost(packageName, -SCORE_INCREMENT);
                Logger.debug(TAG, "Dropped non-boosted app: " + appBoost);
            } else {
                if (apps.boosted.contains(appBoost)) {
                    // neutralize:
                    Logger.debug(TAG, "Dropped boosted app. Neutralizing: " + appBoost);
                    apps.remove(appBoost);
                    return;
                }
                float newScore = Math.max(-MAX_SCORE, appBoost.getScore() - SCORE_INCREMENT);
                appBoost.setScore(newScore);
            }
            apps.add(appBoost);
            Logger.debug(TAG, "Dropped app to score: " + appBoost);
        } finally {
            archiveJson();
        }
    }

    public synchronized void dump(final BufferedWriter writer) throws IOException {
        writer.write("===============\n");
        writer.write("Boost\n");

        // Environments are walked in enum order, and each collection's entries in its map's order,
        // with no decay applied.
        for (Environment environment : Environment.values()) {
            BoostCollection apps = environments.get(environment);
            if (apps != null) {
                for (Map.Entry<String, AppBoost> entry : apps.boostsByPackage.entrySet()) {
                    AppBoost result = entry.getValue();
                    writer.write("* " + environment + " | " + result + "\n");
                }
            }
        }
    }

    /**
     * Calling this applies decay to the environment as a side effect. Boosted apps are listed
     * first, then dropped ones, each by installed app label.
     */
    public synchronized String query(Environment environment) {
        final BoostCollection apps = getOrCreateScoreSet(environment);

        StringBuilder sb = new StringBuilder();
        sb.append("Environment: ").append(environment).append('\n');
        queryCollection(apps.boosted, sb);
        queryCollection(apps.dropped, sb);
        return sb.toString();
    }

    private synchronized void queryCollection(Collection<AppBoost> collection, StringBuilder sb) {
        final PackageManager packageManager = LSApplication.context.getPackageManager();
        for (AppBoost app : collection) {
            final String packageName;
            try {
                final ApplicationInfo ai = packageManager.getApplicationInfo(app.packageName, 0);
                packageName = packageManager.getApplicationLabel(ai).toString();
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(TAG, "Unable to find package name " + app, e);
                continue;
            }
            float score = app.getScore();
            sb.append(packageName).append(' ').append(score).append('\n');
        }
    }

    /**
     * Empties existing collections but keeps them in the environment map. The file is saved only
     * if at least one collection existed.
     */
    public synchronized void clear() {
        boolean deletedAny = false;
        for (Environment environment : Environment.values()) {
            BoostCollection apps = environments.get(environment);
            if (apps != null) {
                apps.clear();
                deletedAny = true;
            }
        }
        if (deletedAny) {
            archiveJson();
        }
    }

    public void deleteJson() {
        synchronized (FILE_LOCK) {
            LSApplication.context.deleteFile(SERIALIZATION_PATH);
        }
    }

    public void archiveJson() {
        synchronized (FILE_LOCK) {
            JsonFileStore.save(this, SERIALIZATION_PATH);
        }
    }

    /////////////
    // Internal API
    /////////////

    private synchronized BoostCollection getOrCreateScoreSet(Environment environment) {
        // A new collection is stored and returned without decay. For an existing one, the decay is
        // elapsed milliseconds times 1000 / (1209600 × 1000). One day (86,400,000 ms) gives about
        // 71.43, so a score of 1000 becomes about 928.57. A score of 4000 takes 56 days to reach
        // zero.
        BoostCollection collection = environments.get(environment);
        if (collection == null) {
            collection = new BoostCollection();
            environments.put(environment, collection);
        } else {
            final long elapsed = System.currentTimeMillis() - collection.lastUpdated;
            // The timestamp is reset on every access, so the next call decays only the gap since
            // now. Frequent calls therefore do not speed up decay.
            collection.lastUpdated = System.currentTimeMillis();
            if (elapsed > 0) {
                // One SCORE_INCREMENT decays away over SCORE_DECAY_SECONDS.
                final float decayFactor = elapsed * (SCORE_INCREMENT / (SCORE_DECAY_SECONDS * 1000f));
                boostedPackageNames.clear();
                boostedPackageNames.addAll(collection.boostsByPackage.keySet());

                for (String packageName : boostedPackageNames) {
                    AppBoost appBoost = collection.getBoost(packageName);
                    if (appBoost == null) {
                        continue;
                    }
                    float score = appBoost.getScore();
                    // easy way to reuse for both negative and positive.
                    if (score > 0) {
                        // Decay stops at zero rather than crossing it. For example, 50 minus 71.43
                        // clamps to 0, and that entry is then removed.
                        score = Math.max(0, score - decayFactor);
                    } else if (score < 0) {
                        score = Math.min(0, score + decayFactor);
                    }

                    if (score == 0.0f) {
                        Logger.debug(TAG, "App score has decayed to zero. Removing from collection: " + appBoost);
                        collection.remove(appBoost);
                    } else {
                        appBoost.setScore(score);
                        // Re-adding puts the entry back into its list and re-sorts that list with
                        // the new score.
                        collection.add(appBoost);
                    }
                }
            }
        }
        return collection;
    }

    public synchronized boolean hasBoosts(Environment environment) {
        final BoostCollection boosts = getOrCreateScoreSet(environment);
        // getOrCreateScoreSet never returns null, so this is true exactly when either list holds
        // an entry after decay.
        return boosts != null && (boosts.boosted.size() > 0 || boosts.dropped.size() > 0);
    }

    public synchronized List<AppBoost> getBoostedApps(Environment environment) {
        final BoostCollection boosts = getOrCreateScoreSet(environment);
        // Returns a copy, so callers cannot reorder or change the internal list. They can still
        // change scores on the shared AppBoost objects.
        return ListFactory.copyOf(boosts.boosted);
    }

    public synchronized List<AppBoost> getDroppedApps(Environment environment) {
        final BoostCollection boosts = getOrCreateScoreSet(environment);
        return ListFactory.copyOf(boosts.dropped);
    }

    static class BoostCollection {
        private long lastUpdated = System.currentTimeMillis();

        /**
         * All boosts, keyed by package name.
         */
        private Map<String, AppBoost>   boostsByPackage = MapFactory.newMap();

        /**
         * Boosts with non-negative scores, highest first.
         */
        private final List<AppBoost>    boosted         = ListFactory.newList();

        /**
         * Boosts with negative scores.
         */
        private final List<AppBoost>    dropped         = ListFactory.newList();

        private BoostCollection() {
        }

        public AppBoost getBoost(final String packageName) {
            return boostsByPackage.get(packageName);
        }

        /**
         * Replaces the map entry, removes the boost from both lists by package name, then inserts
         * it into one list chosen by sign and re-sorts. A score of exactly 0 goes to boosted.
         */
        public void add(AppBoost appBoost) {
            boostsByPackage.put(appBoost.packageName, appBoost);
            boosted.remove(appBoost);
            dropped.remove(appBoost);
            if (appBoost.getScore() < 0) {
                dropped.add(appBoost);
                Collections.sort(dropped);
            } else {
                boosted.add(appBoost);
                Collections.sort(boosted);
            }
        }

        public void remove(AppBoost appBoost) {
            boosted.remove(appBoost);
            dropped.remove(appBoost);
            // The map is keyed by package name, so removal works even when the passed object is a
            // different AppBoost for the same package.
            boostsByPackage.remove(appBoost.packageName);
            Collections.sort(boosted);
            Collections.sort(dropped);
        }

        public void clear() {
            boosted.clear();
            dropped.clear();
            boostsByPackage.clear();
        }

        /**
         * Rebuilds the package map with MapFactory.newFreshMap, carrying over every entry.
         */
        void recreateMap() {
            final Map<String, AppBoost> reference = this.boostsByPackage;
            this.boostsByPackage = MapFactory.newFreshMap();
            this.boostsByPackage.putAll(reference);
        }
    }
}
