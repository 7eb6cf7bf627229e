package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.UnusualEvent;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.LinkedHashMultiset;
import com.google.common.collect.Multiset;

// Reads the launcher's favorites provider to find out which apps are placed on the
// home screens and the dock.
public class LauncherFavorites {
    /**
     * MAIN_SCREEN is provisional until resolveScreens; UNKNOWN marks folder apps whose folder was
     * not found.
     */
    public enum ScreenType {
        MAIN_SCREEN, SECONDARY_HOMESCREEN, DOCK, UNKNOWN
    }

    /**
     * Negative container values name top-level containers; values of 0 or more are folder row IDs.
     */
    private static final int CONTAINER_DESKTOP = -100;
    private static final int CONTAINER_HOTSEAT = -101;

    private static final int ITEM_TYPE_APPLICATION = 0;
    private static final int ITEM_TYPE_SHORTCUT = 1;
    private static final int ITEM_TYPE_FOLDER = 2;
    private static final int ITEM_TYPE_APPWIDGET = 3;

    private static final String FAVORITES_PATH = "/favorites?notify=true";
    private static final String CONTENT_SCHEME = "content://";

    public static final String TITLE = "title";
    public static final String INTENT = "intent";
    public static final String ITEM_TYPE = "itemType";
    public static final String CONTAINER = "container";
    public static final String SCREEN = "screen";
    public static final String CELL_X = "cellX";
    public static final String CELL_Y = "cellY";
    public static final String SPAN_X = "spanX";
    public static final String SPAN_Y = "spanY";

    // Attempt to map common apps to "vote" for which screen they fall on
    private static Map<String, Integer> PACKAGE_VOTES;

    private static final String TAG = LauncherFavorites.class.getName();

    /** Permissions that guard launcher settings providers */
    private static final Set<String> LAUNCHER_PERMISSIONS = StringSets.newSet(
            "com.android.launcher.permission.READ_SETTINGS",
            "com.android.launcher.permission.WRITE_SETTINGS");

    private static final String[] PROJECTION = new String[]{
            "_id", TITLE, INTENT, ITEM_TYPE, SCREEN, CONTAINER, CELL_X, CELL_Y, SPAN_X, SPAN_Y,
    };

    private LauncherFavorites() {
    }

    /**
     * Returns null when no launcher provider is found, but an empty or partial list when the query
     * fails.
     */
    public static List<Pair<String, ScreenType>> getHomeScreenApps() {
        String launcherAuthority = getLauncherAuthority();
        if (null != launcherAuthority) {
            Uri uri = Uri.parse(CONTENT_SCHEME + launcherAuthority + FAVORITES_PATH);
            List<RequestInfo> requests = queryFavorites(uri);
            return toPairs(requests);
        }
        Logger.error(TAG, "Null launcher authority. Can't fetch homescreen apps.");
        return null;
    }

    /** Private: Just re-hand the data we got */
    private static List<RequestInfo> queryFavorites(Uri uri) {
        // Never returns null; each failure returns the apps gathered so far.
        final Context context = LSApplication.context;
        Cursor cursor = null;
        List<RequestInfo> apps = ListFactory.newList();
        if (null == context) {
            Logger.error(TAG, "Null context");
            return apps;
        }
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (null == cursor) {
                Logger.error(TAG, "No content provider");
                return apps;
            }
            int idPos = cursor.getColumnIndex("_id");
            int titlePos = cursor.getColumnIndex(TITLE);
            int intentPos = cursor.getColumnIndex(INTENT);
            int typePos = cursor.getColumnIndex(ITEM_TYPE);
            int containerPos = cursor.getColumnIndex(CONTAINER);
            int screenPos = cursor.getColumnIndex(SCREEN);
            // Any of these columns missing aborts the read with an empty list.
            if (!allValid(new int[] {
                    idPos, titlePos, intentPos, typePos, containerPos
            })) {
                Logger.error(TAG, "Launcher Settings cursor invalid, aborting read");
                return apps;
            }

            Map<Integer, ScreenType> folderIdsWithModes = MapFactory.newMap();
            Map<Integer, Integer> foldersWithScreens = MapFactory.newMap();

            List<RequestInfo> folderApps = ListFactory.newList();

            // One pass over the rows; folder apps wait in folderApps because their folder row may
            // come later in the cursor.
            while (cursor.moveToNext()) {
                final int id = cursor.getInt(idPos);
                final String label = cursor.getString(titlePos);
                final String intentUri = cursor.getString(intentPos);
                final int container = cursor.getInt(containerPos);
                final int type = cursor.getInt(typePos);
                final int screen = cursor.getInt(screenPos);
                final String packageName = packageFromIntent(intentUri);
                ScreenType screenType = ScreenType.MAIN_SCREEN;
                // Desktop items start as MAIN_SCREEN and may become SECONDARY_HOMESCREEN in
                // resolveScreens.
                if (container == CONTAINER_HOTSEAT) screenType = ScreenType.DOCK;

                // Apps in other negative containers are dropped.
                if (type == ITEM_TYPE_APPLICATION || type == ITEM_TYPE_SHORTCUT) {
                    if (container == CONTAINER_DESKTOP || container == CONTAINER_HOTSEAT) {
                        RequestInfo itemInfo =
                                new RequestInfo(id, packageName, label, intentUri, screen,
                                        screenType, -1);
                        apps.add(itemInfo);
                    } else if (container >= 0) {
                        // The app sits in a folder; keep the folder ID and figure out
                        // its screen later
                        RequestInfo itemInfo =
                                new RequestInfo(id, packageName, label, intentUri, screen,
                                        // Overwritten later if the folder is found.
                                        ScreenType.UNKNOWN, container);
                        folderApps.add(itemInfo);
                    }
                } else if (type == ITEM_TYPE_FOLDER || type == ITEM_TYPE_APPWIDGET) {
                    if (container == CONTAINER_DESKTOP || container == CONTAINER_HOTSEAT) {
                        folderIdsWithModes.put(id, screenType);
                        foldersWithScreens.put(id, screen);
                    }
                }
            }

            // Check which of the folders actually appear on the homescreen,
            // then post new apps under the right ids to that screen.
            for (RequestInfo folderApp : folderApps) {
                // size is matched against top-level folder row IDs; a folder app whose folder is
                // nested or absent is dropped.
                if (folderIdsWithModes.containsKey(folderApp.size)) {
                    // The app takes the folder's dock or main-screen type and, through flags, its
                    // screen number.
                    folderApp.mode = folderIdsWithModes.get(folderApp.size);
                    folderApp.flags = foldersWithScreens.get(folderApp.size);
                    Logger.info(TAG, "adding folder app: " + folderApp.packageName +
                            " with screen: " + folderApp.flags);
                    apps.add(folderApp);
                }
            }
        } catch (Exception exc) {
            // Apps read before the failure are still resolved and returned below.
            Logger.error(TAG, "Exception while using content resolver", exc);
            EventBusHelper.postUnusual(new UnusualEvent(TAG, exc));
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed, also on a partial list left by a caught exception.
        resolveScreens(apps);

        return apps;
    }

    private static void resolveScreens(List<RequestInfo> apps) {
        // flags holds each app's screen, compared against the winning screen.
        int mainScreen = findMainScreen(apps);

        // Fix up the mode for all apps based on the votes.
        for (RequestInfo info : apps) {
            // DOCK items are never reclassified; e.g. with main screen 1, a MAIN_SCREEN app on
            // screen 0 becomes SECONDARY_HOMESCREEN.
            if (info.mode == ScreenType.MAIN_SCREEN && info.flags != mainScreen) {
                info.mode = ScreenType.SECONDARY_HOMESCREEN;
            }
            Logger.debug(TAG, "Loc: " + info.packageName + " : " + info.mode);
        }
    }

    private static boolean allValid(int[] checks) {
        for (int position : checks) {
            if (position < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the current launcher's provider whose read permission ends in READ_SETTINGS,
     * whatever its prefix; otherwise falls back to scanning all packages.
     */
    public static String getLauncherAuthority() {
        String launcher = PackageUtils.getLauncherPackage();
        Logger.info(TAG, "launcher is: " + launcher);
        if (null != LSApplication.context) {
            try {
                PackageManager pm = LSApplication.context.getPackageManager();
                if (null != pm) {
                    PackageInfo pkgInfo = pm.getPackageInfo(launcher, PackageManager.GET_PROVIDERS);
                    if (null != pkgInfo && null != pkgInfo.providers) {
                        for (ProviderInfo provider : pkgInfo.providers) {
                            if (null != provider.readPermission &&
                                    provider.readPermission.endsWith("READ_SETTINGS")) {
                                String authority = provider.authority;
                                Logger.info(TAG, "found authority: " + authority +
                                        " permission: " + provider.readPermission);
                                return authority;

                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException exc) {
                // An unknown launcher package falls through to the fallback scan.
                Logger.error(TAG, "No package found for: " + launcher, exc);
            }
        }
        return findAuthorityFallback();
    }

    private static List<Pair<String, ScreenType>> toPairs(List<RequestInfo> requests) {
        List<Pair<String, ScreenType>> pairs = ListFactory.newList();
        for (RequestInfo request : requests) {
            final String packageName = request.packageName;
            // Rows whose intent gave no package are left out.
            if (!StringUtils.isEmpty(packageName)) {
                pairs.add(Pair.create(packageName, request.mode));
            }
        }
        return pairs;
    }

    /** @return The package name of the component in the intent URI {@code intentStr} */
    private static String packageFromIntent(String intentStr) {
        // Returns null for empty, unparseable or componentless intents; such rows are later
        // dropped in toPairs.
        if (StringUtils.isEmpty(intentStr)) {
            return null;
        }

        Intent intent;
        try {
            intent = Intent.parseUri(intentStr, 0);
        } catch (URISyntaxException exc) {
            Logger.error(TAG, "failed to parse intent for " + intentStr);
            return null;
        }

        if (null == intent) {
            Logger.error(TAG, "Unabled to generate intent for " + intentStr);
            return null;
        }

        ComponentName compName = intent.getComponent();
        if (null == compName) {
            Logger.error(TAG, "Null component for intent " + intentStr);
            return null;
        }

        return compName.getPackageName();
    }

    /** @return The main screen ID */
    private static int findMainScreen(List<RequestInfo> apps) {
        // Count scores based on which screen the apps appear on
        Multiset<Integer> votes = LinkedHashMultiset.create();
        for (RequestInfo requestInfo : apps) {
            // Only MAIN_SCREEN items vote; dock items and unlisted packages add nothing.
            if (requestInfo.mode != ScreenType.MAIN_SCREEN) {
                continue;
            }
            Integer vote = getPackageVotes().get(requestInfo.packageName);
            if (null != vote) {
                Logger.debug(TAG, "Main screen vote: " + requestInfo.flags + " : " +
                        requestInfo.packageName + " : " + vote);
                // e.g. two weight-3 apps on screen 1 and one weight-1 app on screen 0 score 6
                // against 1, so screen 1 is main.
                votes.add(requestInfo.flags, vote);
            }
        }

        // Only a strictly higher score wins, so with no votes screen 0 is main, and among tied
        // screens the first in entry order wins.
        int maxScore = 0;
        int maxScreen = 0;

        for (Multiset.Entry<Integer> tally : votes.entrySet()) {
            Logger.debug(TAG, "Main screen? " + tally.getElement() + " score: " + tally.getCount());
            if (tally.getCount() > maxScore) {
                maxScore = tally.getCount();
                maxScreen = tally.getElement();
            }
        }

        return maxScreen;
    }

    private static Map<String, Integer> getPackageVotes() {
        // Built once on first call; the dialer and SMS packages found then stay for the process
        // lifetime.
        if (null == PACKAGE_VOTES) {
            PACKAGE_VOTES = new HashMap();

            PACKAGE_VOTES.put("com.google.android.gm", 3);
            PACKAGE_VOTES.put("com.android.contacts", 3);
            PACKAGE_VOTES.put("com.sonyericsson.android.socialphonebook", 3);
            PACKAGE_VOTES.put("com.android.htccontacts", 3);
            PACKAGE_VOTES.put("com.android.mms", 3);
            PACKAGE_VOTES.put("com.motorola.messaging", 3);
            PACKAGE_VOTES.put("com.sonyericsson.conversations", 3);
            PACKAGE_VOTES.put("com.facebook.katana", 3);
            PACKAGE_VOTES.put("com.google.android.talk", 3);

            String dialer = PackageUtils.getDialerPackage();
            String dialerLabel = PackageUtils.getDialerLabel();
            String sms = PackageUtils.getSmsPackage();

            // Later puts overwrite earlier ones, so a dialer or SMS package also listed below ends
            // with the lower weight.
            if (!StringUtils.isEmpty(dialer)) PACKAGE_VOTES.put(dialer, 3);
            if (!StringUtils.isEmpty(dialerLabel)) PACKAGE_VOTES.put(dialerLabel, 3);
            if (!StringUtils.isEmpty(sms)) PACKAGE_VOTES.put(sms, 3);

            PACKAGE_VOTES.put("com.google.android.apps.maps", 2);
            PACKAGE_VOTES.put("com.android.chrome", 2);
            PACKAGE_VOTES.put("com.android.browser", 2);
            PACKAGE_VOTES.put("com.android.calendar", 2);
            PACKAGE_VOTES.put("com.sonyericsson.album", 2);
            PACKAGE_VOTES.put("com.sonyericsson.android.camera", 2);
            PACKAGE_VOTES.put("com.google.android.gallery3d", 2);
            PACKAGE_VOTES.put("com.android.camera", 2);
            PACKAGE_VOTES.put("com.sec.android.gallery3d", 2);
            PACKAGE_VOTES.put("com.sec.android.app.camera", 2);

            PACKAGE_VOTES.put("com.twitter.android", 1);
            PACKAGE_VOTES.put("com.instagram.android", 1);
            PACKAGE_VOTES.put("com.spotify.mobile.android.ui", 1);
            PACKAGE_VOTES.put("com.pandora.android", 1);
        }
        return PACKAGE_VOTES;
    }

    private static String findAuthorityFallback() {
        Context context = LSApplication.context;
        if (null == context) {
            return null;
        }
        PackageManager pm = context.getPackageManager();

        // Takes the first provider, in installed-package order, whose read or write permission is
        // in LAUNCHER_PERMISSIONS; it need not belong to the current launcher.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (null != packages) {
            for (PackageInfo pkgInfo : packages) {
                if (null != pkgInfo.providers) {
                    for (ProviderInfo provider : pkgInfo.providers) {
                        if (isLauncherPermission(provider.readPermission) ||
                                isLauncherPermission(provider.writePermission)) {
                            return provider.authority;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean isLauncherPermission(String permission) {
        // A provider without this permission never matches.
        if (null == permission) {
            return false;
        }
        return LAUNCHER_PERMISSIONS.contains(permission);
    }
}
