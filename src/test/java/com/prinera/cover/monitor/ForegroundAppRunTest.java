package com.prinera.cover.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.l.event.serializable.AppRunEvent;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.core.AppScoreManager2;
import app.core.EventBusHelper;
import app.core.NaiveBayesRankerSet;

/**
 * The app-usage service sees the app in the foreground, and the runs it records train the ranking
 * of the environment they were made in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundAppRunTest {

    private static final String MAPS = "com.example.maps";
    private static final String MAIL = "com.example.mail";

    private Application app;
    private ServiceController<ASBE> service;
    private final RunListener runs = new RunListener();
    private int startId;

    /** Counts the run events that the service posts once a run is recorded. */
    public static class RunListener {
        final List<String> packages = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onAppRun(AppRunEvent event) {
            packages.add(event.packageName);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScoringFixtures.freshModels();
        ScoringFixtures.installApps(MAPS, MAIL);
        // The archive on the service's end runs at once, so its files are there when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EventBusHelper.register(runs);
        service = Robolectric.buildService(ASBE.class).create();
    }

    @After
    public void tearDown() {
        if (ASBE.isRunning()) {
            service.destroy();
        }
        EventBusHelper.unregister(runs);
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Other);
    }

    /** The phone shows the app; the service is started for a new session and looks. */
    private void runInForeground(String packageName, Environment environment) {
        EnvironmentSupplier.getInstance().overrideEnvironment(environment);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent().setComponent(new ComponentName(packageName, packageName + ".Main"));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setRecentTasks(Collections.singletonList(task));

        int before = runs.packages.size();
        service.withIntent(new Intent(app, ASBE.class).putExtra(ASBE.EXTRA_START_APP_LOGGER, true))
                .startCommand(0, ++startId);
        ScoringFixtures.await("the run of " + packageName, () -> runs.packages.size() > before);
    }

    private static AppRunContextInfo contextAt(Environment environment) {
        EnvironmentSupplier.getInstance().overrideEnvironment(environment);
        return EnvironmentSupplier.getInstance().buildContextInfo();
    }

    private static String topApp(List<AppScore> scores) {
        return scores.get(0).pkgName;
    }

    @Test
    public void runsAtHomeRankTheAppFirstAtHomeAndNotAtWork() {
        // Mail is run more often overall, so only the environment can put Maps first at home.
        for (int i = 0; i < 3; i++) {
            runInForeground(MAPS, Environment.Home);
            runInForeground(MAIL, Environment.Work);
        }
        runInForeground(MAIL, Environment.Work);

        assertEquals(MAPS, topApp(AppScoreManager2.getInstance().getTopApps(contextAt(Environment.Home))));
        assertEquals(MAIL, topApp(AppScoreManager2.getInstance().getTopApps(contextAt(Environment.Work))));
    }

    @Test
    public void theRunsAreArchivedWhenTheServiceEndsAndLoadAgain() {
        runInForeground(MAPS, Environment.Home);
        runInForeground(MAPS, Environment.Home);

        service.destroy();

        Map<String, AppScore> loaded = NaiveBayesRankerSet.create().rank(contextAt(Environment.Home));
        assertEquals(2, loaded.get(MAPS).launchCount);
    }
}
