/*
 * Scores a few known media apps, plus the dialer, while headphones are plugged in. The map comes
 * from KnownApps.getInstalledApps, both on construction and on clear. rank takes the first three
 * entries in that map's iteration order and uses each entry's integer value as the score;
 * otherwise it returns an empty map. Nothing is stored, so deleteJson and archiveJson do nothing.
 */
package app.core;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.monitor.audio.HeadphoneState;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Map;

import com.google.common.collect.Iterables;

public class HeadphoneRanker implements AppScoreRanker {
    private Map<String, Integer> headphoneCounts;

    private final static int TOP_COUNT = 3;
    public final static String STORAGE_KEY = "BpD81afjm";
    private final static String LOG_TAG = HeadphoneRanker.class.getName();


    public HeadphoneRanker() {
        headphoneCounts = KnownApps.getInstalledApps();
    }

    @Override
    public Map<String, AppScore> rank(AppRunContextInfo info) {
        Map<String, AppScore> scores = MapFactory.newHashMap();

        if (info.headphoneState == HeadphoneState.PluggedIn) {
            // Iterables.limit takes the first TOP_COUNT keys in the map's own order, which
            // getInstalledApps sets by sorting.
            Iterable<String> headphoneOrderSampler = Iterables.limit(headphoneCounts.keySet(), TOP_COUNT);

            for (String packageName : headphoneOrderSampler) {
                scores.put(packageName, new AppScore(packageName, headphoneCounts.get(packageName), 0));
            }
        }

        return scores;
    }

    @Override
    public void dump(BufferedWriter log) throws IOException {
        log.write("===============\n");

        log.write("Headphone\n");
        for (String packageName : headphoneCounts.keySet()) {
            log.write("* " + packageName + " : " + headphoneCounts.get(packageName) + "\n");
        }
    }

    @Override
    public void clear() {
        // Clearing rebuilds the map from the installed apps instead of emptying it, because the
        // values are fixed table values.
        headphoneCounts = KnownApps.getInstalledApps();
    }

    @Override
    public void deleteJson() {
    }

    @Override
    public void archiveJson() {
    }
}
