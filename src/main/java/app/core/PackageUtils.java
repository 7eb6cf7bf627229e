/*
 * Static helpers that ask the package and activity managers for installed, running and recent
 * packages. They also find and cache the device's launcher, dialer, SMS and camera apps. Each
 * cached value is filled lazily by its getter through LSApplication.context. The clear, reload and
 * hidden-app methods reset those caches when packages change. The static state is not
 * synchronized, so concurrent first calls may run a lookup more than once.
 */
package app.core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Telephony;

import com.prinera.cover.LSApplication;
import com.prinera.cover.scoring.PackageFilter;

import java.util.List;

public class PackageUtils {
    public static String TAG = PackageUtils.class.getName();
    private static String smsPackage;
    private static String dialerPackage;
    private static String dialerLabel;
    private static Drawable dialerIcon;
    /**
     * Starts as an empty string, which means not resolved yet, so isLauncherPackage can call
     * equals before any lookup; getLauncherPackage fills it on demand.
     */
    private static String launcherPackage = "";
    private static String cameraPackage;
    private static String cameraAction;
    /**
     * Matched as a prefix, so any package whose name starts with this string counts as system UI.
     */
    private static final String systemUiPackage = "com.android.systemui";

    /**
     * Scheme-only URI used as data for the SENDTO search in loadSmsPackage; the MIME type below is
     * used by the vendor-tag search.
     */
    public static final String smsUri = "sms:";
    public static final String smsMimeType = "vnd.android-dir/mms-sms";

    /**
     * Collects the package name of every installed application, in the order the package manager
     * returns them.
     */
    public static List<String> getInstalledPackages() {
        final List<String> result = ListFactory.newList();
        final List<ApplicationInfo> packages =
            LSApplication.context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo pack : packages) {
            result.add(pack.packageName);
        }
        return result;
    }

    public static String getForegroundPackage(boolean excludeThisApp) {
        final ActivityManager activityManager =
            (ActivityManager) LSApplication.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList;
        try {
            // Only the top two tasks are fetched, which is enough to skip this app's own task
            // once; any exception from the call makes the method return null.
            taskInfoList = activityManager.getRunningTasks(2);
        } catch (Exception e) {
            return null;
        }

        if (taskInfoList.size() == 0) {
            return null;
        }
        for (ActivityManager.RunningTaskInfo task : taskInfoList) {
            // Tasks with no activities or nothing running are skipped and never reported.
            if (task.numActivities == 0 || task.numRunning == 0) {
                continue;
            }
            final ComponentName cn = task.topActivity;
            if (cn == null) {
                // A counted task with no top activity ends the search with null, and the next task
                // is not tried.
                return null;
            }
            // When excluding, this app's package is skipped; if both fetched tasks belong to it,
            // the result is null.
            if (excludeThisApp) {
                if (cn.getPackageName().equals(LSApplication.context.getPackageName())) {
                    continue;
                }
            }
            return cn.getPackageName();
        }
        return null;
    }

    public static String getRecentPackage(boolean excludeThisApp) {
        final ActivityManager am =
            (ActivityManager) LSApplication.context.getSystemService(Context.ACTIVITY_SERVICE);

        // Fetches up to two recent tasks with no filter flags; unlike getForegroundPackage,
        // exceptions from this call are not caught here.
        final List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(2, 0);
        if (taskInfoList.size() == 0) {
            return null;
        }
        for (ActivityManager.RecentTaskInfo task : taskInfoList) {
            // The package comes from the component of the intent that started the task; a task
            // whose intent has no component ends the search with null.
            final ComponentName cn = task.baseIntent.getComponent();

            if (cn == null) {
                return null;
            }
            if (excludeThisApp) {
                if (cn.getPackageName().equals(LSApplication.context.getPackageName())) {
                    continue;
                }
            }
            return cn.getPackageName();
        }
        return null;
    }

    public static List<String> getRunningPackages() {
        Context context = LSApplication.context;
        final List<String> result = ListFactory.newList();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running task; no duplicates are removed, so a package
        // appears once for each task it tops.
        final List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : recentTasks) {
            if (task.topActivity != null) {
                result.add(task.topActivity.getPackageName());
            }
        }

        return result;
    }

    /**
     * A package counts as installed when the package-info lookup does not throw
     * NameNotFoundException.
     */
    public static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static PackageInfo getLockscreenPackageInfo() {
        PackageManager packageManager = LSApplication.context.getPackageManager();
        PackageInfo pi;
        try {
            // Looks up this app's own package info; a null result and a NameNotFoundException each
            // return null after being logged.
            pi = packageManager.getPackageInfo(LSApplication.context.getPackageName(), 0);
            if (pi != null) {
                return pi;
            }
            Logger.error(TAG, "Can't find lockscreen app!");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Error finding lockscreen app! ", e);
        }
        return null;
    }

    // The launcher package is looked up once and cached in launcherPackage
    public static boolean isLauncherPackage(String pkg) {
        if (StringUtils.isEmpty(launcherPackage)) {
            getLauncherPackage();
        }
        // When the lookup found no home activity, launcherPackage stays empty and no non-empty
        // name matches it.
        return launcherPackage.equals(pkg);
    }

    public static String getLauncherPackage() {
        Context context = LSApplication.context;
        if (StringUtils.isEmpty(launcherPackage)) {
            // With no application context, the current cached value is returned unchanged, so
            // callers may get an empty string.
            if (context == null) {
                Logger.error(TAG, "Null context. If you're not running from a test, something is very wrong.");
                return launcherPackage;
            }
            // Resolves the single activity that the home intent would start; when nothing
            // resolves, the cache stays as it was and may be retried on the next call.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo =
                context.getPackageManager().resolveActivity(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);

            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                launcherPackage = resolveInfo.activityInfo.packageName;
                Logger.info(TAG, "Found launcher: " + launcherPackage);
            }
        }
        return launcherPackage;
    }

    public static void clearLauncherPackage() {
        launcherPackage = null;
    }

    public static boolean isSystemUiPackage(String pkg) {
        return pkg != null && pkg.startsWith(systemUiPackage);
    }


    public static AppInfo getAppEntry(PackageManager pm, String packageName) {
        // packageName must be non-null. The dialer's entry uses the icon and label that
        // loadDialerInfo took from the dial activity, not the application's own icon and label.
        if (packageName.equals(PackageUtils.getDialerPackage())) {
            return new AppInfo(PackageUtils.getDialerIcon(), PackageUtils.getDialerLabel(),
                PackageUtils.getDialerPackage());
        }

        try {
            Drawable appIcon = pm.getApplicationIcon(packageName);
            String appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            return new AppInfo(appIcon, appName, packageName);
        } catch (PackageManager.NameNotFoundException notInstalled) {
            Logger.debug(TAG, packageName + " not found.");

            return null;
        }
    }


    public static String getDialerPackage() {
        // Each dialer getter checks only its own field, but the reload it triggers refreshes all
        // three.
        if (StringUtils.isEmpty(dialerPackage) && LSApplication.context != null) {
            loadDialerInfo(LSApplication.context.getPackageManager());
        }
        return dialerPackage;
    }

    public static Drawable getDialerIcon() {
        if (dialerIcon == null && LSApplication.context != null) {
            loadDialerInfo(LSApplication.context.getPackageManager());
        }
        return dialerIcon;
    }

    public static String getDialerLabel() {
        if (StringUtils.isEmpty(dialerLabel) && LSApplication.context != null) {
            loadDialerInfo(LSApplication.context.getPackageManager());
        }
        return dialerLabel;
    }

    private static void loadDialerInfo(PackageManager pm) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        // Takes the first activity that answers a plain dial intent; if none answers, the three
        // fields keep their old values, so getters may keep returning null and retry on every
        // call.
        final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        if (activities.size() > 0) {
            final ResolveInfo phoneInfo = activities.get(0);
            dialerPackage = phoneInfo.activityInfo.packageName;
            dialerIcon = phoneInfo.activityInfo.loadIcon(pm);
            dialerLabel = phoneInfo.activityInfo.loadLabel(pm).toString();
        }
    }


    public static String getSmsPackage() {
        // Reloads whenever the cached name is empty, so with no SMS app found the full search
        // repeats on every call.
        if (StringUtils.isEmpty(smsPackage) && LSApplication.context != null) {
            loadSmsPackage(LSApplication.context.getPackageManager());
        }
        return smsPackage;
    }

    //this hits each of these conditions in turn, and breaks if it finds anything
    private static void loadSmsPackage(PackageManager pm) {
        // KitKat has a call for the default SMS app, so check that first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final String kitkatSms = Telephony.Sms.getDefaultSmsPackage(LSApplication.context);
            // An empty default falls through to the vendor and intent searches below.
            if (!StringUtils.isEmpty(kitkatSms)) {
                smsPackage = kitkatSms;
                Logger.debug(TAG, "KITKAT: " + smsPackage);

                return;
            }
        }
        Logger.debug(TAG, "Not Kitkat");

        //検出方法X - まずベンダーフラグを検索します
        Intent vendorCheck = new Intent(Intent.ACTION_MAIN);
        vendorCheck.addCategory(Intent.CATEGORY_DEFAULT);
        vendorCheck.setType(PackageUtils.smsMimeType);
        // The first match in query order wins, but only if it is enabled and not hidden by the
        // package filter.
        final List<ResolveInfo> vendorMatches = pm.queryIntentActivities(vendorCheck, 0);
        for (ResolveInfo rInfo : vendorMatches) {
            String packageName = rInfo.activityInfo.packageName;
            if (isActivityEnabled(rInfo.activityInfo) && !PackageFilter.getInstance().isHidden(packageName)) {
                smsPackage = packageName;
                Logger.debug(TAG, "VENDOR: " + smsPackage);

                return;
            }
        }
        Logger.debug(TAG, "No vendor tag matches");


        // Detection Method Y - Attempt the SENDTO intent
        if (StringUtils.isEmpty(smsPackage)) {
            final Intent intentCheck = new Intent(Intent.ACTION_SENDTO);
            intentCheck.setData(Uri.parse(PackageUtils.smsUri));
            final List<ResolveInfo> matchingPackages = pm.queryIntentActivities(intentCheck, 0);
            for (ResolveInfo rInfo : matchingPackages) {
                String packageName = rInfo.activityInfo.packageName;
                if (isActivityEnabled(rInfo.activityInfo) && !PackageFilter.getInstance().isHidden(packageName)) {
                    // Applies the same enabled and not-hidden test to apps that accept SENDTO with
                    // the sms: scheme.
                    smsPackage = rInfo.activityInfo.packageName;
                    Logger.debug(TAG, "INTENT: " + smsPackage);

                    return;
                }

            }
        }
        // When all searches fail, smsPackage keeps the value it had before the call.
        Logger.debug(TAG, "No intent matches");
    }

    public static boolean isActivityEnabled(ActivityInfo info) {
        // On older releases the same test is built by hand: the activity's flag and its
        // application's flag must both be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return info.isEnabled();
        } else {
            return info.enabled && info.applicationInfo.enabled;
        }
    }

    public static boolean hasCameraApp() {
        // The first call triggers the camera lookup; the result is true once any tried action
        // resolves to a launchable app.
        return getCameraAction() != null;
    }

    public static String getCameraAction() {
        // A null action means not loaded yet, so on a device with no launchable camera app the
        // lookup repeats on every call.
        if (cameraAction == null) {
            loadCameraIntent();
        }
        return cameraAction;
    }

    public static String getCameraPackage() {
        // This getter tests the package while getCameraAction tests the action; loadCameraIntent
        // fills both.
        if (StringUtils.isEmpty(cameraPackage)) {
            loadCameraIntent();
        }
        return cameraPackage;
    }

    public static void loadCameraIntent() {
        final PackageManager pm = LSApplication.context.getPackageManager();

        // The secure still-image action, available from API 17, is tried first. If none is found,
        // the plain still-image action is tried, then image capture. The first action that finds a
        // launchable app is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cameraAction = findCameraIntent(pm, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
            if (cameraAction != null) {
                Logger.debug("Camera", "Camera intent INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE available");
            }
        }
        if (cameraAction == null) {
            cameraAction = findCameraIntent(pm, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            if (cameraAction != null) {
                Logger.debug("Camera", "Camera intent INTENT_ACTION_STILL_IMAGE_CAMERA available");
            }
        }
        // 環境内にカメラアプリを見つけることができない場合、デフォルトのアクションを使用する
        if (cameraAction == null) {
            cameraAction = findCameraIntent(pm, MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraAction != null) {
                Logger.debug("Camera", "Camera intent ACTION_IMAGE_CAPTURE available");
            }
        }
    }

    private static String findCameraIntent(PackageManager pm, String action) {
        final Intent intent = new Intent(action);
        final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        final String packageName = firstLaunchablePackage(activities);
        if (packageName != null) {
            // The package is cached here while the caller stores the returned action; on failure,
            // cameraPackage keeps its earlier value.
            cameraPackage = packageName;
            return action;
        } else {
            return null;
        }
    }

    /**
     * Produces the name of the first package in the list of activities that may be launched
     *
     * @param activities the list of activities
     * @return the name of the first launchable package, or null if none were found
     */
    private static String firstLaunchablePackage(List<ResolveInfo> activities) {
        // An app counts as launchable when getLaunchIntentForPackage returns an intent for it, so
        // a camera activity in an app with no launcher entry is skipped.
        if (activities.size() > 0) {
            for (ResolveInfo ri : activities) {
                Intent launchIntent =
                    LSApplication.context.getPackageManager().getLaunchIntentForPackage(ri.activityInfo.packageName);
                if (launchIntent != null) {
                    return ri.activityInfo.packageName;
                }
            }
        }
        return null;
    }

    /**
     * Re-runs the SMS and dialer searches without clearing first, so a search that finds nothing
     * leaves the old cached values in place.
     */
    public static void reloadPackageCaches() {
        PackageManager pm = LSApplication.context.getPackageManager();
        PackageUtils.loadSmsPackage(pm);
        PackageUtils.loadDialerInfo(pm);
    }

    public static String getAppLabel(String packageName) {
        PackageManager packageManager = LSApplication.context.getPackageManager();
        try {
            // For an unknown package, the error is logged and an empty string is returned instead
            // of null.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException nnfe) {
            Logger.error(TAG, "package not found", nnfe);
        }
        return "";
    }

    public static boolean isLockscreenForeground() {
        // Passes false, so this app is not skipped; the result is true only when the newest recent
        // task was started for this app's own package.
        return LSApplication.context.getPackageName().equals(getRecentPackage(false));
    }

    public static void clearCachedPackage(String targetPackage) {
        // targetPackage must be non-null. Each cache is cleared only when it names that package;
        // the camera action is cleared along with its package so both are reloaded together.
        if (targetPackage.equals(smsPackage)) {
            smsPackage = null;
        }
        if (targetPackage.equals(cameraPackage)) {
            cameraPackage = null;
            cameraAction = null;
        }
        if (targetPackage.equals(dialerPackage)) {
            dialerPackage = null;
        }
        if (targetPackage.equals(launcherPackage)) {
            launcherPackage = null;
        }
        if (targetPackage.equals(dialerLabel)) {
            dialerLabel = null;
            dialerIcon = null;
        }
    }

    public static void clearAllCaches() {
        // Sets every cached lookup to null, including launcherPackage, which otherwise starts as
        // an empty string.
        smsPackage = null;
        cameraPackage = null;
        cameraAction = null;
        dialerPackage = null;
        launcherPackage = null;
        dialerLabel = null;
        dialerIcon = null;
    }

    public static void onHiddenAppsUpdated() {
        Logger.debug(TAG, "refreshCachedValuesAfterHiddenAppsUpdate");
        // Only the SMS cache is checked. When the filter now hides that app, the name is set to an
        // empty string so the SENDTO search in loadSmsPackage is not skipped, and badge counts are
        // cleared.
        if (PackageFilter.getInstance().isHidden(smsPackage)) {
            Logger.debug(TAG, smsPackage + " was hidden, resetting cachedSMS");
            smsPackage = "";
            loadSmsPackage(LSApplication.context.getPackageManager());
            BadgeCountManager.getInstance().clear();
        }
    }

    /**
     * Lists apps that have a launch intent, are enabled and are not blacklisted. With icons, an
     * app whose icon is the default activity icon is dropped; without icons, each qualifying app
     * is added with a null icon.
     */
    public static List<AppInfo> getAppInfos(boolean withIcons) {
        final List<AppInfo> results = ListFactory.newList();
        final PackageManager pm = LSApplication.context.getPackageManager();
        if (pm != null) {
            final Drawable defaultIcon;
            if (withIcons) {
                defaultIcon = pm.getDefaultActivityIcon();
            } else {
                defaultIcon = null;
            }
            final List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : installedApps) {
                final Intent launcherIntent = pm.getLaunchIntentForPackage(app.packageName);
                if (launcherIntent != null && app.enabled) {
                    if (PackageFilter.getInstance().isBlacklisted(app.packageName)) {
                        continue;
                    }
                    final Drawable icon;
                    if (withIcons) {
                        icon = pm.getApplicationIcon(app);
                    } else {
                        icon = null;
                    }
                    String name = pm.getApplicationLabel(app).toString();

                    // An app is dropped only when the very same Drawable instance as the default
                    // icon comes back, since the comparison is by identity.
                    if (icon == null) {
                        results.add(new AppInfo(null, name, app.packageName));
                    } else if (icon != defaultIcon) {
                        results.add(new AppInfo(icon, name, app.packageName));
                    }
                }
            }
        }
        return results;
    }
}
