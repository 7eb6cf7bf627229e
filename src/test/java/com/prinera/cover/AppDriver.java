package com.prinera.cover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test side: runs the app's activities (and, when asked, its services) as a phone would. The
 * activities the app starts are created, resumed and stacked, finished ones are destroyed; every
 * started intent is kept for the tests to look at. Touches go to the top activity's window.
 */
public final class AppDriver {

    private static final long SLICE_MS = 100;

    public final Application app = RuntimeEnvironment.getApplication();
    /** Every activity intent the app started, in order, also those for other apps. */
    public final List<Intent> startedActivities = new ArrayList<>();
    /** Every service intent the app started, in order. */
    public final List<Intent> startedServices = new ArrayList<>();

    private final ShadowApplication shadowApp = shadowOf(app);
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private boolean runServices;
    private int startId = 1;

    /** Whether started services are created and given their start commands (default: only kept). */
    public AppDriver runServices(boolean run) {
        runServices = run;
        return this;
    }

    /** The launcher intent of the app, as the home screen sends it. */
    public Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ComponentName launcher = new ComponentName(app,
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        return new Intent(main).setComponent(launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Starts an activity as another app would, and follows what it starts. */
    public Activity launch(Intent intent) {
        startedActivities.add(intent);
        show(intent);
        follow();
        return top();
    }

    /** The activity on top of the stack, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Lets the app run for that much app time, following what it starts. */
    public void run(long appMs) {
        for (long done = 0; done < appMs; done += SLICE_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE_MS));
            follow();
        }
        follow();
    }

    /** Lets the app and its background threads run until done is true, at most realMs. */
    public boolean waitFor(BooleanSupplier done, long realMs) throws InterruptedException {
        long end = System.currentTimeMillis() + realMs;
        while (true) {
            follow();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** The shown view with that id in the top activity's window. */
    public View view(int id) {
        View view = top().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no shown view " + app.getResources().getResourceEntryName(id) + " on "
                    + top().getClass().getName());
        }
        return view;
    }

    /** A finger taps the centre of the view, scrolled into sight first as a user would. */
    public void tap(int id) {
        View view = view(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(down, MotionEvent.ACTION_UP, at);
        follow();
    }

    /** A finger drags from the view's centre by dx, dy (dp). */
    public void drag(int id, float dxDp, float dyDp) {
        float density = app.getResources().getDisplayMetrics().density;
        int[] start = centre(view(id));
        drag(start, 0, new int[] { start[0] + Math.round(dxDp * density), start[1] + Math.round(dyDp * density) });
    }

    /** A finger drags from one view's centre to another's, which is looked up at each move. */
    public void drag(int id, int toId) {
        drag(centre(view(id)), toId, null);
    }

    private void drag(int[] start, int toId, int[] to) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, start);
        int steps = 10;
        int[] end = to;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            if (toId != 0) {
                end = centre(view(toId));
            }
            touch(down, MotionEvent.ACTION_MOVE,
                    new int[] { start[0] + (end[0] - start[0]) * i / steps, start[1] + (end[1] - start[1]) * i / steps });
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (toId != 0) {
            end = centre(view(toId));
        }
        touch(down, MotionEvent.ACTION_UP, end);
        follow();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
    }

    private void touch(long downTime, int action, int[] at) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        top().getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- following the app ----

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                startedActivities.add(intent);
                show(intent);
                changed = true;
            }
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startedServices.add(intent);
                if (runServices) {
                    startService(intent);
                }
                changed = true;
            }
            changed |= removeFinished();
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + component.getClassName(), e);
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent));
        stack.add(screen);
        screen.controller.create();
        if (!screen.controller.get().isFinishing()) {
            screen.controller.start().postCreate(null).resume().visible();
            screen.resumed = true;
        }
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            if (screen.resumed) {
                screen.controller.pause();
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
            stack.remove(i);
            changed = true;
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (changed && top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.resume().visible();
            top.resumed = true;
        }
        return changed;
    }

    /** One activity of the back stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        ServiceController<? extends Service> controller = services.get(component.getClassName());
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent)
                        .create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError("no service class " + component.getClassName(), e);
            }
            services.put(component.getClassName(), controller);
        }
        controller.withIntent(intent).startCommand(0, startId++);
    }
}
