/*
 * Builds per-environment package scores: populate sums four preset tables into a caller-owned map
 * of env name to (package to score), then buildScores rewrites that map in place. buildScores
 * swaps each $-prefixed category key for a concrete package, drops packages reported as not
 * installed, tops each env up to 30 entries with low backfill scores, and then adds placement
 * scores for launcher home screen apps to all four envs. Writes from the presets and the home
 * screen go through addEnvScore and addScore, so repeated additions accumulate rather than
 * overwrite, and a sum of exactly zero deletes the entry. The steps depend on their order, as
 * noted at each call.
 */
package app.core;

import android.content.pm.PackageManager;
import android.util.Pair;

import com.prinera.cover.LSApplication;
import com.prinera.cover.scoring.PackageFilter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

/*
 * Builds the default app scores per environment (env -> (package -> score)).
 * The preset scores for each environment are hard coded in this class.
 */
public class AppScoreBuilder {

    // main screen app score
    private static final int MAIN_SCORE = 700;
    // secondary home screen app score
    private static final int SECONDARY_SCORE = 300;
    // dock apps score
    private static final int DOCK_SCORE = 800;

    /**
     * Log tag for the debug output of substitute and backfill and the error-level output of
     * logScores.
     */
    private static final String TAG = AppScoreBuilder.class.getName();
    // the name of category of apps
    private static final String SMS_KEY = "$SMS";
    /**
     * The $-prefixed keys are category placeholders in the preset tables, not package names;
     * buildScores replaces each one with a concrete package or removes it before any install check
     * runs.
     */
    private static final String PHONE_KEY = "$PHONE";
    private static final String CALENDAR_KEY = "$CALENDAR";
    private static final String BROWSER_KEY = "$BROWSER";
    private static final String MAPS_KEY = "$MAPS";
    // candidate packages for each category, in order of preference
    private static final String[] CALENDAR_PACKAGES = {
            "com.google.android.calendar",
            "com.google.calendar",
            "com.android.calendar",
            "com.htc.calendar",
    };
    /**
     * Read by firstInstalled from the start, so an earlier entry wins whenever more than one of
     * these is installed.
     */
    private static final String[] BROWSER_PACKAGES = {
            "com.android.chrome",
            "com.android.browser",
    };
    /**
     * Same first-installed-wins lookup as the other candidate arrays; if none is installed, the
     * maps category key is dropped with its score.
     */
    private static final String[] MAPS_PACKAGES = {
            "google.android.apps.maps",
            "com.google.android.apps.maps",
    };

  /**
   * Env names used both as keys of the outer score map and in ENV_WEIGHTS and ENV_NAMES; each
   * preset table is tied to one of these in addAllEnvScores.
   */
  private static final String HOME_ENV = "env-Home";
  private static final String WORK_ENV = "env-Work";
  private static final String DRIVING_ENV = "env-Driving";
  private static final String OTHER_ENV = "env-Other";
  /******************************************************************************************************************
   /******************************************************************************************************************
   * Exposed public static fields
   /******************************************************************************************************************
   /******************************************************************************************************************/


    /** Maps env name -> weight */
    public static final ImmutableMap<String, Integer> ENV_WEIGHTS = ImmutableMap.<String, Integer>builder()
            .put(HOME_ENV, 20)
            .put(WORK_ENV, 20)
            .put(DRIVING_ENV, 10)
            .put(OTHER_ENV, 20)
            .build();

    /** Names of all envs */
    public static final ImmutableList<String> ENV_NAMES = ImmutableList.<String>builder()
            .add(HOME_ENV)
            .add(WORK_ENV)
            .add(DRIVING_ENV)
            .add(OTHER_ENV)
            .build();

    /** Home App Recommendations */
    private static final ImmutableMap<String, Integer> HOME_SCORES = ImmutableMap.<String, Integer>builder()
            .put(SMS_KEY, 500)
            .put(BROWSER_KEY, 300)
            .put("com.snapchat.android", 100)
            .put("com.dropbox.android", 100)
            .put("com.groupon", 100)
            .put("com.shazam.android", 100)
            .put("com.facebook.katana", 400)
            .put("net.zedge.android", 100)
            .put("com.instagram.android", 300)
            .put("com.pikpok.rua2", 100)
            .put("com.amazon.mShop.android", 100)
            .put("com.sonyericsson.conversations", 500)
            .put("com.twitter.android", 300)
            .put("com.viber.voip", 100)
            .put("com.google.android.apps.translate", 100)
            .put("com.spotify.mobile.android.ui", 100)
            .put("com.pandora.android", 100)
            .put("com.rovio.angrybirds", 100)
            .put("com.surpax.ledflashlight.panel", 100)
            .put("com.naturalmotion.csrracing", 600)
            .put("flipboard.app", 800)
            .put("com.oovoo", 100)
            .put("com.imangi.templerun2", 100)
            .put("org.dayup.stocks", 500)
            .put("com.whatsapp", 100)
            .put("com.netflix.mediaclient", 900)
            .put("com.ximad.bubble_birds2_free", 100)            .put("com.pikpok.turbo", 100)
            .put("com.alphonso.pulse", 400)
            .put("com.gameloft.android.ANMP.GloftDMHM", 100)
            .put("com.king.petrescuesaga", 100)
            .put("com.weather.Weather", 100)
            .put("com.kiloo.subwaysurf", 100)
            .put("com.halfbrick.fruitninjafree", 100)
            .put("co.vine.android", 100)
            .put("com.facebook.orca", 100)
            .put("tunein.player", 100)
            .put("com.duduapps.craigslistfree", 100)
            .put("com.chase.sig.android", 100)
            .put("kik.android", 100)
            .put("com.zynga.words", 600)
            .put("com.zynga.gswf", 100)
            .put("com.espn.score_center", 800)
            .put("com.ebay.mobile", 100)
            .put("com.skype.raider", 100)
            .put("com.sgiggle.production", 100)
            .put("com.pinterest", 100)
            .put("com.yahoo.mobile.client.android.mail", 100)
            .put("com.google.android.gm", 700)
            .put("com.gamesforfriends.trueorfalse", 100)
            .put("com.motorola.messaging", 500)
            .put("com.king.candycrushsaga", 100)
            .put("com.jb.gosms", 100)
            .put("com.clearchannel.iheartradio.controller", 100)
            .put("com.sonos.acr", 900)
            .put("com.roidapp.photogrid", 100)
            .build();

    /** Work App Recommendations */
    private static final ImmutableMap<String, Integer> WORK_SCORES = ImmutableMap.<String, Integer>builder()
            .put(PHONE_KEY, 900)
            .put(CALENDAR_KEY, 900)
            .put(SMS_KEY, 500)
            .put(BROWSER_KEY, 300)
            .put("com.snapchat.android", 100)
            .put("com.dropbox.android", 1000)
            .put("com.groupon", 100)
            .put("com.shazam.android", 100)
            .put("com.evernote", 900)
            .put("com.facebook.katana", 200)
            .put("net.zedge.android", 100)
            .put("com.instagram.android", 100)
            .put("com.pikpok.rua2", 100)
            .put("com.amazon.mShop.android", 100)
            .put("com.twitter.android", 100)
            .put("com.viber.voip", 100)
            .put("com.google.android.apps.translate", 100)
            .put("com.spotify.mobile.android.ui", 100)
            .put("com.pandora.android", 100)
            .put("com.rovio.angrybirds", 100)
            .put("com.surpax.ledflashlight.panel", 100)
            .put("com.oovoo", 100)
            .put("com.imangi.templerun2", 100)
            .put("com.whatsapp", 100)
            .put("com.netflix.mediaclient", 100)
            .put("org.dayup.gtask", 900)
            .put("com.ximad.bubble_birds2_free", 100)            .put("com.pikpok.turbo", 100)
            .put("com.gameloft.android.ANMP.GloftDMHM", 100)
            .put("com.king.petrescuesaga", 100)
            .put("com.weather.Weather", 100)
            .put("com.kiloo.subwaysurf", 100)
            .put("com.halfbrick.fruitninjafree", 100)
            .put("co.vine.android", 100)
            .put("com.facebook.orca", 100)
            .put("tunein.player", 100)
            .put("com.duduapps.craigslistfree", 100)
            .put("com.chase.sig.android", 100)
            .put("kik.android", 100)
            .put("com.zynga.gswf", 100)
            .put("com.sonyericsson.conversations", 500)
            .put("com.ebay.mobile", 100)
            .put("com.skype.raider", 100)
            .put("com.google.android.apps.docs", 900)
            .put("com.sgiggle.production", 100)
            .put("com.pinterest", 100)
            .put("com.yahoo.mobile.client.android.mail", 100)
            .put("com.google.android.gm", 1400)
            .put("com.gamesforfriends.trueorfalse", 100)
            .put("com.motorola.messaging", 500)
            .put("com.king.candycrushsaga", 100)
            .put("com.jb.gosms", 100)
            .put("com.clearchannel.iheartradio.controller", 100)
            .put("com.roidapp.photogrid", 100)
            .build();

    /** Driving App Recommendations */
    private static final ImmutableMap<String, Integer> DRIVING_SCORES = ImmutableMap.<String, Integer>builder()
            .put(MAPS_KEY, 1600)
            .put(SMS_KEY, 500)
            .put(PHONE_KEY, 1800)
            .put(BROWSER_KEY, 300)
            .put("com.snapchat.android", 100)
            .put("com.dropbox.android", 100)
            .put("com.groupon", 100)
            .put("com.shazam.android", 100)
            .put("com.facebook.katana", 200)
            .put("net.zedge.android", 100)
            .put("com.instagram.android", 100)
            .put("com.pikpok.rua2", 100)
            .put("com.amazon.mShop.android", 100)
            .put("com.twitter.android", 100)
            .put("com.viber.voip", 100)
            .put("com.google.android.apps.translate", 100)
            .put("com.spotify.mobile.android.ui", 1500)
            .put("com.pandora.android", 1300)
            .put("com.google.android.music", 400)
            .put("com.rovio.angrybirds", 100)
            .put("com.surpax.ledflashlight.panel", 100)
            .put("com.rdio.android.ui", 1400)
            .put("com.oovoo", 100)
            .put("com.imangi.templerun2", 100)
            .put("com.whatsapp", 100)
            .put("com.netflix.mediaclient", 100)
            .put("com.ximad.bubble_birds2_free", 100)            .put("com.pikpok.turbo", 100)
            .put("com.skype.raider", 100)
            .put("com.gameloft.android.ANMP.GloftDMHM", 100)
            .put("com.king.petrescuesaga", 100)
            .put("com.weather.Weather", 100)
            .put("com.kiloo.subwaysurf", 100)
            .put("com.halfbrick.fruitninjafree", 100)
            .put("co.vine.android", 100)
            .put("com.facebook.orca", 100)
            .put("tunein.player", 100)
            .put("com.duduapps.craigslistfree", 100)
            .put("com.chase.sig.android", 100)
            .put("kik.android", 100)
            .put("com.zynga.gswf", 100)
            .put("com.sonyericsson.conversations", 500)
            .put("com.ebay.mobile", 100)
            .put("com.waze", 1800)
            .put("com.sgiggle.production", 100)
            .put("com.pinterest", 100)
            .put("com.yahoo.mobile.client.android.mail", 100)
            .put("com.google.android.gm", 500)
            .put("com.gamesforfriends.trueorfalse", 100)
            .put("com.motorola.messaging", 500)
            .put("com.king.candycrushsaga", 100)
            .put("com.jb.gosms", 100)
            .put("com.clearchannel.iheartradio.controller", 100)
            .put("com.roidapp.photogrid", 100)
            .build();

    /** Other App Recommendations */
    private static final ImmutableMap<String, Integer> OTHER_SCORES = ImmutableMap.<String, Integer>builder()
            .put(BROWSER_KEY, 300)
            .put(SMS_KEY, 500)
            .put("com.snapchat.android", 100)
            .put("com.dropbox.android", 100)
            .put("com.groupon", 100)
            .put("com.shazam.android", 100)
            .put("com.facebook.katana", 200)
            .put("net.zedge.android", 100)
            .put("com.instagram.android", 100)
            .put("com.pikpok.rua2", 100)
            .put("com.amazon.mShop.android", 100)
            .put("com.twitter.android", 100)
            .put("com.viber.voip", 100)
            .put("com.google.android.apps.translate", 100)
            .put("com.spotify.mobile.android.ui", 100)
            .put("com.pandora.android", 100)
            .put("com.rovio.angrybirds", 100)
            .put("com.surpax.ledflashlight.panel", 100)
            .put("com.oovoo", 100)
            .put("com.imangi.templerun2", 100)
            .put("com.whatsapp", 100)
            .put("com.netflix.mediaclient", 100)
            .put("com.ximad.bubble_birds2_free", 100)            .put("com.pikpok.turbo", 100)
            .put("com.gameloft.android.ANMP.GloftDMHM", 100)
            .put("com.king.petrescuesaga", 100)
            .put("com.weather.Weather", 100)
            .put("com.kiloo.subwaysurf", 100)
            .put("com.halfbrick.fruitninjafree", 100)
            .put("co.vine.android", 100)
            .put("com.facebook.orca", 100)
            .put("tunein.player", 100)
            .put("com.duduapps.craigslistfree", 100)
            .put("com.chase.sig.android", 100)
            .put("kik.android", 100)
            .put("com.zynga.gswf", 100)
            .put("com.sonyericsson.conversations", 500)
            .put("com.ebay.mobile", 100)
            .put("com.skype.raider", 100)
            .put("com.sgiggle.production", 100)
            .put("com.pinterest", 100)
            .put("com.yahoo.mobile.client.android.mail", 100)
            .put("com.google.android.gm", 500)
            .put("com.gamesforfriends.trueorfalse", 100)
            .put("com.motorola.messaging", 500)
            .put("com.king.candycrushsaga", 100)
            .put("com.jb.gosms", 100)
            .put("com.clearchannel.iheartradio.controller", 100)
            .put("com.roidapp.photogrid", 100)
            .build();

    /** Score given to the first backfilled app; each following one gets one less */
    private static final Integer BACKFILL_SCORE = 99;

    /**
     * Shared ordering for backfill; the app list is sorted once with it and the same order is used
     * for every env.
     */
    private static final Comparator<AppInfo> APP_ORDER = new LabelComparator();

    /**
      * Builds the env -> (app -> score) map in place.
      */
    public static void populate(Map<String, Map<String, Integer>> map) {
        // Presets must be merged first so that buildScores finds the category keys to substitute
        // and knows how many entries each env already has before backfilling.
        addAllEnvScores(map);
        // Runs substitution, pruning, backfill and home screen scoring on the merged map; because
        // scores are added, calling populate on a map that already holds scores sums the presets
        // into them.
        buildScores(map);
    }

    // Uses the above maps to build map of actual (env->(app->score))
    private static void addAllEnvScores(Map<String, Map<String, Integer>> map) {
        // Each call creates the env's inner map on first use, so after these four calls every name
        // in ENV_NAMES has an entry, since no preset table is empty.
        addScoresFor(map, HOME_SCORES, HOME_ENV);
        addScoresFor(map, WORK_SCORES, WORK_ENV);
        addScoresFor(map, DRIVING_SCORES, DRIVING_ENV);
        addScoresFor(map, OTHER_SCORES, OTHER_ENV);
    }

    // Add the score for package and provided environment
    private static void addScoresFor(Map<String, Map<String, Integer>> map,
                                     ImmutableMap<String, Integer> preset,
                                     String env)
    {
        // ImmutableMap keeps insertion order, so entries are added in the order listed in each
        // preset table.
        for (Map.Entry<String, Integer> entry: preset.entrySet()) {
            addEnvScore(map, env, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Adds the score to the package's existing score; removes the package if the sum is zero
     */
    private static void addScore(Map<String, Integer> map, String pkg, int score) {
        // A new package takes the score as is, even zero; only a merge that sums to zero removes
        // an entry.
        if (!map.containsKey(pkg)) {
            map.put(pkg, score);

        } else {
            int existing = map.get(pkg);
            // For example, an existing 500 plus -500 gives 0 and the package is removed, while 500
            // plus 700 stores 1200.
            int merged = existing + score;
            if (merged == 0) {
                map.remove(pkg);
            } else {
                map.put(pkg, merged);
            }
        }
    }

    // Adds the score for a package in the given env, creating the env's map if needed
    private static void addEnvScore(Map<String, Map<String, Integer>> map,
                                    String env,
                                    String pkg,
                                    int score) {
        // The inner map is created lazily, so adding home screen scores for an env that is absent
        // from a caller's map still works.
        if (!map.containsKey(env)) {
            map.put(env, MapFactory.<String, Integer>newHashMap());
        }

        addScore(map.get(env), pkg, score);
    }

    /**
     * Resolves category keys, prunes and backfills the scores, and adds the
     * launcher's home screen apps. Modifies the passed map in place.
     */
    public static void buildScores(Map<String, Map<String, Integer>> map) {
        // Replaces each category key with the installed package for it
        for (Map<String, Integer> appScores: map.values()) {
            // Substitution must run before removeUninstalled, so that the install check sees real
            // package names rather than category keys.
            substitute(appScores, PHONE_KEY, PackageUtils.getDialerPackage());
            // firstInstalled returns an empty string when no candidate is installed or there is no
            // application context, in which case substitute removes the category key and its score
            // is lost for that env.
            substitute(appScores, CALENDAR_KEY, firstInstalled(CALENDAR_PACKAGES));
            // If the chosen package already has its own preset entry in this env, put replaces
            // that score with the category's score instead of adding the two.
            substitute(appScores, BROWSER_KEY, firstInstalled(BROWSER_PACKAGES));
            substitute(appScores, MAPS_KEY, firstInstalled(MAPS_PACKAGES));
            substitute(appScores, SMS_KEY, PackageUtils.getSmsPackage());
        }

        // Pruning comes before backfill so that removed entries free up slots that backfill then
        // fills toward 30.
        removeUninstalled(map);
        // Backfill runs before home screen apps are added, so the 30-entry target counts only
        // preset and backfilled entries and an env can end up with more than 30.
        backfill(map);

        // collectScores returns an empty map for a null list, so with no favorites this loop does
        // nothing.
        for (Map.Entry<String, Integer> entry: collectScores(LauncherFavorites.getHomeScreenApps()).entrySet()) {
            String pkg = entry.getKey();
            int score = entry.getValue();
            for (String env: ENV_NAMES) {
                // The placement score is added to whatever the package already has in each env;
                // for example, a backfilled app at 99 that sits on the main screen ends at 99 +
                // 700 = 799.
                addEnvScore(map, env, pkg, score);
            }
        }
    }

    /**
     * Collect scores from the Launcher favorites by where each app is placed.
     */
    private static Map<String, Integer> collectScores(List<Pair<String, LauncherFavorites.ScreenType>> pkgs) {
        // A tree map, so the result iterates in package-name order, which fixes the order of
        // additions in buildScores.
        Map<String, Integer> scores = MapFactory.newTreeMap();
        if (pkgs == null) {
            return scores;
        }

        for (Pair<String, LauncherFavorites.ScreenType> app : pkgs) {
            String pkg = app.first;
            LauncherFavorites.ScreenType type = app.second;

            // Apps rejected by PackageFilter or listed in VendorPackages get no placement score at
            // all, even if they sit on the dock.
            if (PackageFilter.getInstance().isHidden(pkg) || VendorPackages.packageList.contains(pkg)) {
                continue;
            }

            // Any screen type other than the three handled below keeps a score of 0, which
            // buildScores then adds harmlessly to existing entries or stores as a new zero entry.
            int score = 0;
            switch (type) {
                case MAIN_SCREEN:
                    score = MAIN_SCORE;
                    break;
                case SECONDARY_HOMESCREEN:
                    score = SECONDARY_SCORE;
                    break;
                case DOCK:
                    score = DOCK_SCORE;
                    break;
                default:
                    break;
            }

            // A package placed in several spots keeps only its best placement; for example, main
            // screen (700) plus dock (800) gives 800, not 1500.
            if (scores.containsKey(pkg)) {
                score = Math.max(scores.get(pkg), score); // Use highest score
            }

            scores.put(pkg, score);
        }

        return scores;
    }

    /**
     * Prune apps which are no longer installed.
     */
    private static void removeUninstalled(Map<String, Map<String, Integer>> map) {
        // Without an application context no package manager is available, so nothing is pruned and
        // uninstalled presets stay in the map.
        if (LSApplication.context == null) {
            return;
        }

        PackageManager pm = LSApplication.context.getPackageManager();
        for (Map.Entry<String, Map<String, Integer>> entry: map.entrySet()) {
            Map<String, Integer> appScores = entry.getValue();
            // Prune non-installed
            Set<String> uninstalled = StringSets.newHashSet();
            // Names are collected first and removed afterwards, because removing from appScores
            // while iterating its entry set would invalidate the iteration.
            for (Map.Entry<String, Integer> score: appScores.entrySet()) {
                if (!PackageUtils.isInstalled(pm, score.getKey())) {
                    uninstalled.add(score.getKey());
                }
            }

            for (String app: uninstalled) {
                appScores.remove(app);
            }
        }
    }

  /**
   * Fills each env up to 30 apps with installed apps sorted by APP_ORDER, at decreasing scores
   */
  private static void backfill(Map<String, Map<String, Integer>> map) {
        // The list is fetched and sorted once outside the env loop, so every env draws backfill
        // candidates in the same order.
        List<AppInfo> apps = PackageUtils.getAppInfos(false);
        Collections.sort(apps, APP_ORDER);
        for (Map<String, Integer> appScores : map.values()) {
            // The score restarts at BACKFILL_SCORE for each env; post-decrement gives the first
            // added app 99, the next 98, and so on.
            int score = BACKFILL_SCORE;
            // Envs already holding 30 or more entries get nothing; the check runs after pruning,
            // so it counts only surviving entries.
            if (appScores.size() < 30) {
                // For example, an env left with 26 entries needs 4 more, which receive 99, 98, 97
                // and 96 in APP_ORDER order.
                int appN = 30 - appScores.size();
                Logger.debug(TAG, "Backfilling cold start apps x" + appN);
                for (AppInfo ai : apps) {
                    // Packages already scored in this env are skipped without using a slot or a
                    // score, and once appN reaches zero every remaining app is skipped.
                    if (appN > 0 && !appScores.containsKey(ai.getPackageName())) {
                        Logger.debug(TAG, "Backfilling " + ai.getLabel() + " with score " + score);
                        appScores.put(ai.getPackageName(), score--);
                        appN--;
                    }
                }
            }

            Logger.debug(TAG, "Backfill complete, score count: " + appScores.size());
        }
    }

    /**
     * Replaces the key with the given package, keeping its score; the key is only removed if the package is empty
     */
    private static void substitute(Map<String, Integer> appScores, String key, String def) {
        // Nothing happens when the category key is absent; otherwise the key is always removed,
        // and its score moves to def only when def is non-empty.
        if (appScores.containsKey(key)) {
            Logger.debug(TAG, "Substituting " + key + " for " + def);
            if (!StringUtils.isEmpty(def)) {
                // Put overwrites rather than adds, so an existing score for def in this env is
                // replaced by the category score.
                appScores.put(def, appScores.get(key));
            }

            appScores.remove(key);
        }
    }

    /**
     * Returns first installed package or empty string
     */
    private static String firstInstalled(String[] packages) {
        // With no context, every category resolved through this method is treated as having no
        // installed package.
        if (LSApplication.context == null) {
            return "";
        }

        PackageManager pm = LSApplication.context.getPackageManager();
        // The first match in array order is returned, so the candidate arrays express preference.
        for (String pkg : packages) {
            if (PackageUtils.isInstalled(pm, pkg)) {
                return pkg;
            }
        }

        // An empty result tells substitute to drop the category key.
        return "";
    }

    /**
     * Log all the scores in this map at the error log level
     */
    private static void logScores(Map<String, Map<String, Integer>> map) {
        // Prints one line per entry as score, env name and package.
        for (Map.Entry<String, Map<String, Integer>> env : map.entrySet()) {
            for (Map.Entry<String, Integer> score : env.getValue().entrySet()) {
                Logger.error(TAG, String.format("%d \t%s, %s",
                        score.getValue(),
                        env.getKey(),
                        score.getKey()));
            }
        }
    }
}
