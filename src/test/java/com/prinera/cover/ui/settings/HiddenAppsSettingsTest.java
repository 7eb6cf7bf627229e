package com.prinera.cover.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.SpannedString;
import android.view.View;
import android.widget.ListView;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.core.AppInfo;
import app.core.AppScoreManager;
import app.core.AppScoreManager2;

/** The hidden-apps screen: an app hidden there leaves the lock screen's ranking. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsSettingsTest {

    private static final String MAPS = "com.example.hiddenapps.maps";
    private static final String NOTES = "com.example.hiddenapps.notes";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        install(MAPS, "Maps");
        // A styled label, as some apps give; it is listed like any other.
        install(NOTES, new SpannedString("Notes"));
        AppRunContextInfo info = EnvironmentSupplier.getInstance().buildContextInfo();
        AppScoreManager2.getInstance().recordNaiveRun(MAPS, info);
        AppScoreManager2.getInstance().recordNaiveRun(NOTES, info);
    }

    /** A launchable app with the given label. */
    private void install(String packageName, CharSequence label) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    private static List<String> ranking() {
        List<String> packages = new ArrayList<>();
        for (AppScore score : AppScoreManager.getInstance().produceOnDemand().scores) {
            packages.add(score.pkgName);
        }
        return packages;
    }

    @Test
    public void appHiddenInTheScreenLeavesTheRanking() throws Exception {
        assertTrue(ranking().contains(MAPS));
        ActivityController<SettingsHiddenAppsActivity> controller = Robolectric
                .buildActivity(SettingsHiddenAppsActivity.class).setup();
        SettingsHiddenAppsActivity activity = controller.get();
        View add = activity.findViewById(R.id.addHiddenAppButton);
        // The add button shows once LoadAppsTask has listed the apps in the background.
        long end = System.currentTimeMillis() + 10000;
        while (add.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        add.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ListView apps = picker.getListView();
        int maps = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (MAPS.equals(((AppInfo) apps.getAdapter().getItem(i)).getPackageName())) {
                maps = i;
            }
        }
        apps.performItemClick(apps.getChildAt(maps - apps.getFirstVisiblePosition()), maps, maps);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop();

        assertFalse(ranking().contains(MAPS));
        assertTrue("the other app stays", ranking().contains(NOTES));
    }
}
