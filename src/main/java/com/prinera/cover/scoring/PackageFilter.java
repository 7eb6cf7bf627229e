/*
 * Keeps one lazily loaded record of which installed packages are blacklisted (excluded outright)
 * and which are hidden, either by default or by the user. getInstance loads the saved JSON copy or
 * builds a new one by scanning installed packages through refresh, migrates legacy fields along
 * the way, and registers the instance for package-change events. refresh and onPackageChanged sort
 * packages through handlePackage, isBlacklistable and isHiddenByDefault, while hide and unhide
 * record user choices, and isHidden combines both collections. Mutators raise dirty, and
 * archiveToFileJson writes the file only while dirty, then clears the flag.
 */
package com.prinera.cover.scoring;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.PackageChangedEvent;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.EventBusHelper;
import app.core.JsonFileStore;
import app.core.Logger;
import app.core.MapFactory;
import app.core.StringSets;
import com.squareup.otto.Subscribe;
import com.google.common.collect.ImmutableList;

/**
 * Hides and blacklists apps we don't want to deal with or show.
 */
public class PackageFilter {
    private static final String TAG = PackageFilter.class.getName();

    /**
     * File name under which the filter is serialized.
     */
    public static final String FILENAME_JSON = "Sc7KMQl9d1";
    /**
     * Serializes file access: loading and archiving both hold it, and archiving takes it before
     * the instance monitor, so a save cannot overlap a load.
     */
    private static final Object FILE_LOCK = new Object();

    /**
     * If the app doesn't need to be seen. Manually added.
     */
    private static final ImmutableList<String> DEFAULT_BLACKLIST_APPS = ImmutableList.<String> builder()
        .build();

    /**
     * If the app should be hidden if Visibility is not set.
     */
    private static final ImmutableList<String> DEFAULT_HIDDEN_APPS = ImmutableList.<String> builder()
        .add("com.gau.go.launcherex")
        .add("com.teslacoilsw.launcher")
        .add("com.teslacoilsw.launcher.prime")
        .add("com.teslacoilsw.widgetlocker")
        .add("com.jiubang.goscreenlock")
        .add("net.nurik.roman.dashclock")
        .add("me.everything.launcher")
        .add("com.anddoes.launcher")
        .add("com.anddoes.launcher.pro")
        .add("com.buzzpia.aqua.launcher")
        .add("ginlemon.flowerfree")
        .add("ginlemon.flowerpro")
        .add("in.vineetsirohi.customwidget")
        .add("com.chrislacy.actionlauncher.pro")
        .add("com.actionlauncher.playstore")
        .add("com.gtp.nextlauncher")
        .add("org.adwfreak.launcher")
        .add("com.mobint.hololauncher")
        .add("com.mobint.hololauncher.hd")
        .build();

    /**
     * The "visibility" of a package in CoverScreen.
     */
    public enum Visibility {
        DEFAULT_HIDE, // package hidden by default; present in appVisibilities Map
        USER_HIDE, // user-hidden app; present in appVisibilities Map
        USER_FORCE_SHOW, // user-forced show app, used to override a default hidden; also present in appVisibilities Map
    }

    /**
     * Shared instance, created and cleared only under the class monitor by getInstance and
     * dispose; after dispose the next getInstance reloads from file.
     */
    private static PackageFilter INSTANCE;

    /**
     * Raised by mutators that may change persisted state; archiveToFileJson uses it to skip writes
     * when nothing changed.
     */
    private boolean dirty = false;
    private Map<String, Boolean> blacklist = null; // legacy serial data
    private List<String> hiddenAppsList = null; // legacy serial data
    /**
     * Holds only packages with an explicit visibility; an absent package is treated as shown
     * unless it is blacklisted.
     */
    private final Map<String, Visibility> appVisibilities = MapFactory.createOrdered();
    private final Set<String> blacklistedApps = StringSets.create();

    private PackageFilter() { // intentionally private
    }

    public static synchronized PackageFilter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = loadFromFileOrCreate();
            EventBusHelper.postAsyncRegister(INSTANCE);
        }

        return INSTANCE;
    }

    public static synchronized void dispose() {
        if (INSTANCE != null) {
            EventBusHelper.postAsyncUnregister(INSTANCE);
            INSTANCE = null;
        }
    }

    public synchronized void refresh() {
        Logger.debug(TAG, "refresh()");
        PackageManager pm = LSApplication.context.getPackageManager();
        // Flag 0 requests plain ApplicationInfo. This scan only ever adds, so entries for packages
        // that are no longer installed stay in both collections.
        List<ApplicationInfo> appInfos = pm.getInstalledApplications(0);
        for (ApplicationInfo appInfo : appInfos) {
            // dirty is raised only if at least one package was newly blacklisted or newly given
            // DEFAULT_HIDE; an unchanged scan leaves the flag as it was.
            if (handlePackage(pm, appInfo)) {
                dirty = true;
            }
        }
        Logger.debug(TAG, "Package filter collection refreshed");
    }

    public synchronized boolean isHidden(String pkgName) {
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return false;
        }
        // Blacklisting overrides visibility: a package with USER_FORCE_SHOW or no entry still
        // counts as hidden when it is blacklisted.
        Visibility visibility = appVisibilities.get(pkgName);
        return visibility == Visibility.DEFAULT_HIDE ||
            visibility == Visibility.USER_HIDE ||
            isBlacklisted(pkgName);
    }

    public synchronized boolean isBlacklisted(String pkgName) {
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return false;
        }
        return blacklistedApps.contains(pkgName);
    }

    public synchronized void unhide(String pkgName) {
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return;
        }

        Visibility visibility = appVisibilities.get(pkgName);
        // Turning DEFAULT_HIDE into USER_FORCE_SHOW instead of deleting it leaves a non-null
        // entry, so a later refresh cannot put DEFAULT_HIDE back through addToVisibilityMap. Other
        // entries are removed, which for a default-hidden app the user had hidden lets the next
        // refresh mark it DEFAULT_HIDE again.
        if (visibility == Visibility.DEFAULT_HIDE) {
            appVisibilities.put(pkgName, Visibility.USER_FORCE_SHOW);
        } else {
            appVisibilities.remove(pkgName);
        }
        dirty = true;
    }

    public synchronized void hide(String pkgName) {
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return;
        }

        // Overwrites any earlier value, including DEFAULT_HIDE and USER_FORCE_SHOW; the blacklist
        // is left untouched.
        appVisibilities.put(pkgName, Visibility.USER_HIDE);
        dirty = true;
    }

    public void archiveToFileJson() {
        // Lock order is FILE_LOCK, then the instance monitor; the dirty check, the save and the
        // reset all run under both, so no mutator can change state between writing and clearing
        // the flag.
        synchronized (FILE_LOCK) {
            synchronized (this) {
                if (dirty) {
                    Logger.debug(TAG, "PackageFilter is dirty, archiving");
                    JsonFileStore.save(this, FILENAME_JSON);
                    dirty = false;
                } else {
                    Logger.debug(TAG, "PackageFilter has not changed, skipping archiving");
                }
            }
        }
    }

    @Subscribe
    public synchronized void onPackageChanged(PackageChangedEvent event) {
        PackageChangedEvent.Action action = event.action;
        String pkgName = event.packageName;
        Logger.debug(TAG, "Handling package changed event: " + action + " " + pkgName);
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return;
        }
        PackageManager pm = LSApplication.context.getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "Unable to find package name -- package may have been uninstalled" + pkgName);
        }
        // A NameNotFoundException leaves appInfo null, so the event is dropped here without
        // marking the filter dirty.
        if (appInfo == null) {
            Logger.warn(TAG, "Unable to resolve package name " + pkgName);
            return;
        }

        // INSTALL runs the same sorting as refresh. ENABLED removes the package from the blacklist
        // only when no other blacklist rule still applies, such as a missing launch intent.
        // DISABLED blacklists unconditionally and does not touch visibility.
        switch (action) {
        case INSTALL:
            handlePackage(pm, appInfo);
            break;
        case ENABLED:
            if (!isBlacklistable(pm, appInfo)) {
                blacklistedApps.remove(pkgName);
            }
            break;
        case DISABLED:
            blacklistedApps.add(pkgName);
            break;
        default:
            // do nothing, we only care about certain events for blacklisting
            break;
        }

        dirty = true; // nothing to do with return value of change!
    }

    /**
     * Returns true if the filter was changed as a result of handling the package.
     */
    private synchronized boolean handlePackage(PackageManager pm, ApplicationInfo appInfo) {
        if (appInfo == null) {
            Logger.warn(TAG, "No application info");
            return false;
        }

        // Blacklisting takes precedence, so a blacklisted package gets no visibility entry here.
        // Set.add returns true only for a new member, so a package already blacklisted reports no
        // change.
        if (isBlacklistable(pm, appInfo)) {
            return blacklistedApps.add(appInfo.packageName);
        } else if (isHiddenByDefault(pm, appInfo)) {
            return addToVisibilityMap(appInfo.packageName);
        }

        return false;
    }

    private synchronized boolean addToVisibilityMap(String pkgName) {
        if (pkgName == null) {
            Logger.warn(TAG, "Package name is null");
            return false;
        }

        Visibility visibility = appVisibilities.get(pkgName);
        // Existing entries, user choices included, are kept. For an absent package, put returns
        // the previous value, null, so visibility stays null and the method reports a change; a
        // package already holding USER_HIDE is left as is and reports false.
        if (visibility == null) {
            visibility = appVisibilities.put(pkgName, Visibility.DEFAULT_HIDE);
        }

        // if there was nothing in the visibility map before, we've made a change
        return visibility == null;
    }

    @Override
    public String toString() {
        return "PackageFilter[" +
            "appVisibilities.size = " + appVisibilities.size() + ", " +
            "blacklistedApps.size = " + blacklistedApps.size() + "]";
    }

    /**
     * Should be called as part of initialization.
     */
    private static PackageFilter loadFromFileOrCreate() {
        Logger.debug(TAG, "Loading PackageFilter");
        PackageFilter pkgFilter = null;
        synchronized (FILE_LOCK) {
            try {
                // Any Throwable from loading is logged and handled like a missing file, leading to
                // a freshly built filter.
                pkgFilter = JsonFileStore.load(FILENAME_JSON, PackageFilter.class);
            } catch (Throwable e) {
                Logger.warn(TAG, "Couldn't load package filter from json.", e);
            }
        }
        boolean isValid = true;

        if (pkgFilter != null) {
            Logger.info(TAG, "Deserialized populated pkgFilter: " + pkgFilter);
        } else {
            Logger.debug(TAG, "Creating package filter.");
            pkgFilter = new PackageFilter(); // instantiate a new blank object
            pkgFilter.refresh(); // and refresh it
        }


        // This is the system for migrating the PackageFilter system from the old format (just a list)
        boolean needMigration = (pkgFilter.hiddenAppsList != null || pkgFilter.blacklist != null);
        // Legacy fields are non-null only when read from an older file. Each legacy hidden entry
        // becomes USER_HIDE, the old blacklist map is not read, and refresh rebuilds the blacklist
        // from the installed packages.
        if (needMigration) {
            if (pkgFilter.hiddenAppsList != null) {
                for (String pkgName : pkgFilter.hiddenAppsList) {
                    if (pkgName == null) {
                        continue;
                    }
                    pkgFilter.appVisibilities.put(pkgName, Visibility.USER_HIDE);
                    Logger.debug(TAG, "Migrating legacy hidden app " + pkgName);
                }
            }
            Logger.debug(TAG, "Refreshing blacklist after migration.");

            pkgFilter.refresh();
            // Marking dirty makes the next archive write the new format; the legacy fields are
            // nulled right after, so they are left out of that write.
            pkgFilter.setDirty(true);
            pkgFilter.hiddenAppsList = null;
            pkgFilter.blacklist = null;

            Logger.debug(TAG, "Migration complete.");
        }

        if (pkgFilter.blacklistedApps != null && pkgFilter.blacklistedApps.size() == 0) {
            // An empty blacklist is taken as a sign of a deserialized instance without state,
            // so a fresh filter is built and refreshed instead.
            Logger.warn(TAG, "Deserialized pkgFilter with invalid state: no blacklisted apps! Refreshing!");
            isValid = false;
        }

        // The replacement starts from empty collections, so visibility entries from the loaded
        // file, migrated ones included, are not carried over.
        if (!isValid) {
            pkgFilter = new PackageFilter();
            pkgFilter.refresh();
        }

        Logger.info(TAG, "Instantiated: " + pkgFilter);
        return pkgFilter;
    }

    /**
     * Returns true if and only if the app should be filtered out of CoverScreen's appRunsDatabase, Top Apps, etc.
     */
    private static boolean isBlacklistable(PackageManager pm, ApplicationInfo appInfo) {
        // Checks run in order and the first match wins: manual list, this app itself, no launch
        // intent, then disabled.
        if (DEFAULT_BLACKLIST_APPS.contains(appInfo.packageName)) {
            Logger.debug(TAG, "Package is blacklisted (listed): " + appInfo.packageName);
            return true;
        }
        if (LSApplication.context.getPackageName().equals(appInfo.packageName)) {
            Logger.debug(TAG, "Package is blacklisted (self): " + appInfo.packageName);
            return true;
        }
        if (pm.getLaunchIntentForPackage(appInfo.packageName) == null) {
            // the package has nothing to launch
            Logger.debug(TAG, "Package is blacklisted (no launch intent): " + appInfo.packageName);
            return true;
        }
        if (!appInfo.enabled) {
            Logger.debug(TAG, "Package is blacklisted (disabled): " + appInfo.packageName);
            return true;
        }
        return false;
    }

    /** Should the app be hidden by default? */
    private static boolean isHiddenByDefault(PackageManager pm, ApplicationInfo appInfo) {
        if (DEFAULT_HIDDEN_APPS.contains(appInfo.packageName)) {
            Logger.debug(TAG, "Package is hidden by default (listed): " + appInfo.packageName);
            return true;
        }
        // A launch intent with ACTION_MAIN and CATEGORY_HOME marks a home-screen replacement. A
        // null intent returns false here, though through handlePackage such packages are already
        // blacklisted before this check runs.
        Intent intent = pm.getLaunchIntentForPackage(appInfo.packageName);
        Logger.debug(TAG, "Package launch intent = " + intent);
        if (intent != null &&
            Intent.ACTION_MAIN.equals(intent.getAction()) &&
            intent.hasCategory(Intent.CATEGORY_HOME)) {

            Logger.debug(TAG, "Package is hidden by default (launcher): " + appInfo.packageName);
            return true;
        }
        return false;
    }

    private void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
