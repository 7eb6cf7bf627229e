package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prinera.cover.LSApplication;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;
import com.prinera.cover.ui.o.LSOS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A device for the lock screen tests: a charged battery, a few installed apps with launcher
 * activities and icons, and the overlay service started the way LSOS.startOverlay starts it
 * (the test plays the system: it creates the service and the transparent activity from the
 * intents the app sent).
 */
final class OverlayFixture {

    /** A phone of the app's time: 720 x 1280 px, with room for a page of six icons. */
    static final String PHONE = "w360dp-h640dp-xhdpi";

    /** Installed apps; in the Other environment the cold-start presets rank Gmail, then Facebook. */
    static final String GMAIL = "com.google.android.gm";
    static final String FACEBOOK = "com.facebook.katana";
    static final String[] APPS = {GMAIL, FACEBOOK, "com.whatsapp", "com.twitter.android",
            "com.skype.raider", "com.pinterest", "com.ebay.mobile", "kik.android"};

    final Application app = RuntimeEnvironment.getApplication();
    final List<ServiceController<? extends Service>> services = new ArrayList<>();
    boolean componentsEnabled;
    LSOS service;
    ActivityController<KeyguardDismissActivity> transparentActivity;
    RotationOwner window;

    OverlayFixture() {
        // The app's start-up warms its package caches on the serial AsyncTask executor; the apps
        // are installed once that is done, and the package filter is built afresh for them.
        awaitSerialExecutor();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        for (String pkg : APPS) {
            install(pkg);
        }
        forgetAppState();
    }

    /**
     * The app keeps its package filter, boosts, rankers and environment in singletons that live as
     * long as the test JVM: they are dropped (with their files) so that each test's app builds them
     * for this device, and no test's boosts or environment reach another.
     */
    private static void forgetAppState() {
        idle();
        PackageFilter.dispose();
        try {
            idle();
        } catch (IllegalArgumentException registrationLost) {
            // A singleton that the app made as an earlier test ended never had its bus
            // registration run: that was dropped with the earlier test's looper.
            idle();
        }
        BoostProvider.dispose();
        AppScoreManager2 rankers = AppScoreManager2.getInstance();
        rankers.release();
        rankers.deleteJson();
        EnvironmentSupplier supplier = EnvironmentSupplier.getInstance();
        idle();
        try {
            supplier.destroy();
        } catch (IllegalArgumentException registrationLost) {
            EventBusHelper.register(supplier);
            supplier.destroy();
        }
        idle();
    }

    private static void awaitSerialExecutor() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".Main";
        main.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[] {main};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xff3366cc));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = main;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * The app as it runs once set up: its components are enabled (as LSApplication does at start)
     * and the services they start are running.
     */
    void setUpApp() {
        LSApplication.enableComponents();
        componentsEnabled = true;
        runStartedServices();
        idle();
    }

    /** The system's part: each service the app started is created and given its start command. */
    void runStartedServices() {
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = Robolectric.buildService(type, start).create().startCommand(0, 1);
                services.add(controller);
                if (controller.get() instanceof LSOS) {
                    service = (LSOS) controller.get();
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * LSOS.startOverlay(mode) from a stopped service: the service is created from the intent the
     * app sent and runs its start command; the window's content comes in.
     */
    void startOverlay(int mode) throws InterruptedException {
        LSOS.startOverlay(mode);
        runStartedServices();
        idle();
        window = LSOS.getOverlayWindow(service);
        if (window != null) {
            Intent activity = shadowOf(app).getNextStartedActivity();
            if (activity != null && KeyguardDismissActivity.class.getName().equals(activity.getComponent().getClassName())) {
                transparentActivity = Robolectric.buildActivity(KeyguardDismissActivity.class, activity).setup();
            }
            awaitContent();
        }
    }

    /** Waits for the preloader thread of the window, then runs the main looper through the animations. */
    void awaitContent() throws InterruptedException {
        for (int i = 0; i < 500 && (window.appPreloader != null || hasQueuedMessages()); i++) {
            Thread.sleep(5);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static boolean hasQueuedMessages() {
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows added through the WindowManager. */
    List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return new ArrayList<>(wm.getViews());
    }

    /** The packages of the icons on the lock screen, top to bottom. */
    List<String> shownPackages() {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < RotationOwner.APP_ICONS_PER_PAGE; i++) {
            View icon = window.appLayout.findViewById(RotationOwner.positionToViewId(i));
            if (icon != null) {
                packages.add((String) icon.getTag());
            }
        }
        return packages;
    }

    View iconOf(String pkg) {
        for (int i = 0; i < window.appLayout.getChildCount(); i++) {
            View child = window.appLayout.getChildAt(i);
            if (pkg.equals(child.getTag())) {
                return child;
            }
        }
        throw new AssertionError(pkg + " not shown");
    }

    /** A finger on the lock screen window at the given screen point. */
    void touch(long downTime, long atMs, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + atMs, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    static int[] centreOf(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new int[] {location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Takes the overlay and the app's components down as the app's own stops do, so no state outlives the test. */
    void stop() {
        LSOS.stopService();
        if (componentsEnabled) {
            LSApplication.disableComponents();
        }
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        idle();
        if (transparentActivity != null && !transparentActivity.get().isDestroyed()) {
            transparentActivity.pause().stop().destroy();
        }
        // The stopped services archive their state on the serial executor.
        awaitSerialExecutor();
        forgetAppState();
    }
}
