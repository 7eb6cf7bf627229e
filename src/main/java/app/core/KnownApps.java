/*
 * Builds the table of installed known media apps, each with a fixed integer value, for the
 * headphone ranker. getInstalledApps filters the fixed table against the package manager and adds
 * the dialer package with value 2. It returns the result sorted by EntryScoreComparator in an
 * ImmutableMap, whose iteration order follows insertion.
 */
package app.core;

import android.content.pm.PackageManager;

import com.prinera.cover.LSApplication;

import java.util.List;
import java.util.Map;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;

public class KnownApps {
    private static final ImmutableMap<String, Integer> KNOWN_APPS = ImmutableMap.<String, Integer>builder()
            .put("com.spotify.mobile.android.ui", 0)
            .put("com.rdio.android.ui", 0)
            .put("com.pandora.android", 0)

            .put("au.com.shiftyjelly.pocketcasts", 1)
            .put("tunein.player", 1)

            .put("com.netflix.mediaclient", 1)
            .build();

    public static Map<String, Integer> getInstalledApps() {
        if (LSApplication.context == null) {
            // Without an application context nothing can be checked, so the whole table is
            // returned unsorted, in its declared order.
            return KNOWN_APPS;
        }

        Map<String, Integer> installed = MapFactory.newHashMap();

        PackageManager pm = LSApplication.context.getPackageManager();
        if (pm == null) {
            // With no package manager, no app can be confirmed as installed, so the result is
            // empty.
            return installed;
        }

        for (String packageName : KNOWN_APPS.keySet()) {
            if (PackageUtils.isInstalled(pm, packageName))
                installed.put(packageName, KNOWN_APPS.get(packageName));
        }

        String dialerPackageName = PackageUtils.getDialerPackage();
        if (!StringUtils.isEmpty(dialerPackageName)) {
            // If the dialer package is already in the table, its value is replaced by 2.
            installed.put(dialerPackageName, 2);
        }

        return sortByScore(installed);
    }

    private static Map<String, Integer> sortByScore(Map<String, Integer> map) {
        Ordering<Map.Entry<String, Integer>> ordering = Ordering.from(new EntryScoreComparator());

        List<Map.Entry<String, Integer>> entries = ordering.sortedCopy(map.entrySet());

        ImmutableMap.Builder builder = ImmutableMap.<String, Integer>builder();
        for (Map.Entry<String, Integer> item : entries) {
            // Entries are inserted in sorted order, and ImmutableMap keeps that order when
            // iterated.
            builder.put(item.getKey(), item.getValue());
        }

        return builder.build();
    }

}
