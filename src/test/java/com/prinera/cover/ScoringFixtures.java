package com.prinera.cover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppScoreManager2;
import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;

/**
 * Shared setup of the ranking tests: the apps of the phone, and a fresh start of the models that
 * the app keeps in static singletons (they outlive one test in the test JVM, the files under them
 * do not).
 */
public final class ScoringFixtures {

    /** The phone's home screen app. */
    public static final String LAUNCHER = "com.example.launcher";

    private ScoringFixtures() {
    }

    /** Installs a launcher and the given apps, each with a launcher activity. */
    public static void installApps(String... packageNames) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, LAUNCHER, null, Intent.CATEGORY_HOME);
        for (String packageName : packageNames) {
            install(pm, packageName, null, Intent.CATEGORY_LAUNCHER);
        }
    }

    /** Installs one app with a launcher activity, under the given label. */
    public static void installApp(String packageName, String label) {
        install(shadowOf(RuntimeEnvironment.getApplication().getPackageManager()), packageName, label,
                Intent.CATEGORY_LAUNCHER);
    }

    private static void install(ShadowPackageManager pm, String packageName, String label, String category) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Drops the models of an earlier test, so they load again from this test's (empty) files. */
    public static void freshModels() {
        ReflectionHelpers.setStaticField(AppScoreManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(PackageFilter.class, "INSTANCE", null);
        BoostProvider.dispose();
    }

    /** Runs the main looper until the condition holds, for work that background threads do. */
    public static void await(String what, BooleanSupplier condition) {
        long realEnd = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < realEnd);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
