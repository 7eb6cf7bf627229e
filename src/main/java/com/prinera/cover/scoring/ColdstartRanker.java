/*
 * Supplies fallback app scores per environment from a table mapping environment to package to
 * value. The table is loaded from a JSON file. If the file is missing or the stored table is
 * empty, it is built from AppScoreBuilder's data, and initializeColdStartWithServerData can
 * replace it. Both sources go through remapScores, which turns rankings into scores from 0 to 100.
 * The new table is swapped in under LOCK and then saved. rank picks the environment tag for a run
 * context and returns one AppScore per package in it.
 */
package com.prinera.cover.scoring;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.util.Counter2Map;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppScoreBuilder;
import app.core.AppScoreRanker;
import app.core.ContextTags;
import app.core.JsonFileStore;
import app.core.ListFactory;
import app.core.Logger;
import app.core.MapFactory;

public class ColdstartRanker implements AppScoreRanker {

    public static final String SERIALIZATION_PATH = "uH4EDg0kY";
    public static boolean IS_LOCAL_UNIT_TEST = false;
    private static final String TAG = ColdstartRanker.class.getName();

    private Counter2Map environmentApps;
    /**
     * True once the table holds the server's data rather than the built-in data.
     */
    private boolean serverData;
    /**
     * Guards replacement of environmentApps and serverData, and the table read in rank.
     */
    private final Object LOCK = new Object();

    private ColdstartRanker() {}

    /**
     * A stored non-empty table is finalized and used. A missing file, a null load result or an
     * empty or null table instead builds the built-in table, which is also saved to the file.
     */
    public static AppScoreRanker loadFromDiskOrCreate() {
        ColdstartRanker retval = null;
        try {
            Logger.info(TAG, "Loading from disk: " + SERIALIZATION_PATH);
            retval = JsonFileStore.load(SERIALIZATION_PATH, ColdstartRanker.class);
            if (retval != null) {
                if (retval.environmentApps != null && !retval.environmentApps.isEmpty()) {
                    retval.finalizeAfterDeserialization();
                } else {
                    // no stored data, rebuild from the built-in data.
                    retval = null;
                }
            }
        } catch (FileNotFoundException e) {
            Logger.info(TAG, "FileNotFoundException: " + SERIALIZATION_PATH);
        }

        if (retval == null) {
            retval = new ColdstartRanker();
            retval.initializeColdStartWithHardCodedData();
        }
        return retval;
    }

    private void initializeColdStartWithHardCodedData() {
        Logger.info(TAG, "initializeColdStartWithHardCodedData");
        HashMap<String, Map<String, Integer>> data = MapFactory.newMap();
        AppScoreBuilder.populate(data);
        Counter2Map table = new Counter2Map(data);
        // Scores are remapped before the table is published, so rank never sees raw rankings.
        remapScores(table);
        synchronized (LOCK) {
            environmentApps = table;
            serverData = false;
        }

        // Saved outside LOCK, after the swap has finished.
        archiveJson();
    }

    /***
     * @param serverScoring mapping of environments to a mapping of packageNames to rankings.
     */
    public void initializeColdStartWithServerData(Map<String, Map<String, Integer>> serverScoring) {
        Logger.info(TAG, "initializeColdStartWithServerData");
        Counter2Map table = new Counter2Map(serverScoring);
        remapScores(table);
        synchronized (LOCK) {
            environmentApps = table;
            serverData = true;
        }

        archiveJson();
    }

    /***
     * Inverts the rankings of each environment into scores from 0 to 100,
     * relative to the largest ranking in that environment.
     * @param data
     */
    private void remapScores(final Counter2Map data) {
        // For an environment with rankings 1, 2 and 4, the maximum is 4 and the scores become 75,
        // 50 and 0. A smaller ranking gets a higher score, and the largest ranking always maps to
        // 0. Each environment's map must be non-empty, because iterator().next() throws
        // NoSuchElementException on an empty one.
        for (String env : data.primaryKeySet()) {
            Map<String, Float> apps = data.get(env);
            float   max = apps.values().iterator().next();
            for (float score : apps.values()) {
                max = Math.max(max, score);
            }

            // invert and scale scores:
            for (Map.Entry<String, Float> app : apps.entrySet()) {
                app.setValue((100f * (1f - app.getValue() / max)));
            }

        }
    }

    ///////////
    // AppScoreRanker Impl
    //////////

    @Override
    public Map<String, AppScore> rank(final AppRunContextInfo info) {
        // An environment with no table entry is logged and gets an empty map rather than null.
        final String environment = ContextTags.getEnvironmentTag(info);
        Map<String, AppScore> result = MapFactory.newMap();
        synchronized (LOCK) {
            Map<String, Float> data = environmentApps.get(environment);
            if (data == null) {
                Logger.error(TAG, "No data. Returning empty map.");
                return result;
            }

            for (Map.Entry<String, Float> entry : data.entrySet()) {
                // Each package's remapped 0 to 100 value becomes its AppScore score.
                AppScore score = new AppScore(entry.getKey(), entry.getValue(), 0);
                result.put(entry.getKey(), score);
            }
        }
        return result;
    }

    @Override
    public void dump(BufferedWriter writer) throws IOException {
        writer.write("===============\n");
        writer.write("Coldstart\n");

        // For each environment, every table entry is scanned and only those whose first key
        // matches are written. Keys that are not of length two are logged and skipped. Scores are
        // printed rounded to whole numbers beside shortened package names.
        for (String primaryKey : environmentApps.primaryKeySet()) {
            writer.write("---------------\n");
            writer.write(primaryKey + "\n");
            for (Map.Entry<List<String>, Float> entry : ListFactory.fromIterable(environmentApps.getEntries())) {
                if (entry.getKey().size() != 2) {
                    Logger.error(TAG, "Malformed environmentApps!");
                    continue;
                }

                if (!entry.getKey().get(0).equals(primaryKey)) {
                    continue;
                }

                String packageName = NaiveBayes.shortenPackageName(entry.getKey().get(1));
                writer.write(String.format("* %.0f\t : %s\n", entry.getValue(), packageName));

            }
        }

    }

    @Override
    public void clear() {
        // Replaces any server data with the built-in table, clears serverData and saves the file.
        initializeColdStartWithHardCodedData();
    }

    @Override
    public void deleteJson() {
        LSApplication.context.deleteFile(SERIALIZATION_PATH);
    }

    @Override
    public void archiveJson() {
        JsonFileStore.save(this, SERIALIZATION_PATH);
    }

    public boolean hasServerData() {
        return serverData;
    }

    public void finalizeAfterDeserialization() {
        // When called from loadFromDiskOrCreate the table is never null, because empty or null
        // tables are rebuilt there first.
        if (environmentApps == null) {
            initializeColdStartWithHardCodedData();
        } else {
            environmentApps.finalizeAfterDeserialization();
        }
    }
}
