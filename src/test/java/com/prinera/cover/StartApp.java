package com.prinera.cover;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandInServer;

/**
 * Starts the app in Robolectric as a phone would, and shows where it ends up. Not a test of the
 * app: the host's part only (it knows no app class).
 *
 * <p>The stand-in servers of stubs/ are started first (StandIns), on the ports that the system
 * properties cover.server.url and cover.maps.url name (surefire sets them; the app reads them).
 * The Application named in the manifest is created (Robolectric does that), then the launcher
 * intent is started. The activities and services that the app starts are followed:
 * activities are created, resumed and stacked, finished ones are destroyed and the one below
 * resumes; services are created and given their start commands. At the end the screen is
 * printed (the window, the visible views with their ids and texts) and drawn into a PNG. The
 * screen is the topmost window: the overlay's window (a system window added through the window
 * manager) when one is attached, else a dialog of the app, else the top activity's.
 *
 * <p>Run with {@code mvn -B test -Dtest=StartApp} and these properties (all optional):
 * <ul>
 * <li>{@code start.taps}: actions done in order, separated by commas:
 *     {@code <id>} or {@code tap:<id>} taps the view with that id name (touch down and up at its
 *     centre); {@code drag:<id>:<id2>} drags from one view's centre to another's;
 *     {@code drag:<id>:<dx>:<dy>} drags from a view's centre by dx, dy (dp);
 *     {@code select:<id>:<position>} picks an entry of a spinner or list ({@code last} for
 *     the last one); {@code back} presses back; {@code wait:<ms>} lets the app run that long.</li>
 * <li>{@code start.account}: {@code <name>} or {@code <name>:<token>}: a phone account (type
 *     {@code start.accounttype}, default {@code com.google}) with its sign-in token, stored under
 *     the token type {@code start.tokentype}; the stand-in server accepts the token.</li>
 * <li>{@code start.apps}: {@code <package>:<label>} pairs separated by commas: launchable apps
 *     installed on the phone before the launch, each with a plain icon of its own colour.</li>
 * <li>{@code start.prefs}: {@code <key>=<value>} pairs separated by commas, written into the
 *     app's default preferences before the launch ({@code true}/{@code false} are stored as
 *     booleans, {@code int:<n>} and {@code long:<n>} as numbers, anything else as text).</li>
 * <li>{@code start.settle}: milliseconds of app time to run after the launch and after each
 *     action (default 3000); {@code start.realms}: real milliseconds to sleep per 100 ms of app
 *     time, for background threads and servers (default 20).</li>
 * <li>{@code start.qualifiers}: the device's resource qualifiers (default w360dp-h640dp).</li>
 * <li>{@code start.png}, {@code start.txt}: where the screenshot and the printed screen go
 *     (default target/start-screen.png and target/start-screen.txt).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    private static final long SLICE_MS = 100;

    private Application app;
    private StandInServer server;
    private ShadowApplication shadowApp;
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private int startId = 1;
    private long settleMs;
    private long realMsPerSlice;

    /** One activity of the back stack. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        settleMs = Long.parseLong(System.getProperty("start.settle", "3000"));
        realMsPerSlice = Long.parseLong(System.getProperty("start.realms", "20"));

        startStandIns();
        batteryState();
        installApps(System.getProperty("start.apps", ""));
        writePrefs(System.getProperty("start.prefs", ""));
        addAccount(System.getProperty("start.account", ""));

        Throwable failure = null;
        try {
            startActivity(launcherIntent());
            settle(settleMs);
            for (String action : split(System.getProperty("start.taps", ""), ',')) {
                note("action " + action);
                perform(action);
                settle(settleMs);
            }
        } catch (Throwable t) {
            failure = t;
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            note("the app failed: " + trace);
        }
        report();
        if (failure instanceof Exception) {
            throw (Exception) failure;
        } else if (failure instanceof Error) {
            throw (Error) failure;
        }
    }

    // ---- set-up: stand-in servers, preferences and account ----

    /** The stand-ins of stubs/, on the ports that cover.server.url and cover.maps.url name. */
    private void startStandIns() throws IOException {
        server = StandIns.server();
        StandIns.maps();
        note("stand-in servers at " + System.getProperty("cover.server.url") + " and " + System.getProperty("cover.maps.url"));
    }

    /** A phone always holds the battery's state as a sticky broadcast: on battery, 80%. */
    private void batteryState() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Launchable apps, each with a launcher activity and a solid icon in a colour of its own. */
    private void installApps(String spec) {
        List<String> apps = split(spec, ',');
        for (int i = 0; i < apps.size(); i++) {
            String[] part = apps.get(i).split(":", 2);
            String label = part.length > 1 ? part[1] : part[0];
            ScoringFixtures.installApp(part[0], label);
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.HSVToColor(new float[] { 360f * i / apps.size(), 0.7f, 0.8f }));
            shadowOf(app.getPackageManager()).setApplicationIcon(part[0], new BitmapDrawable(app.getResources(), icon));
            note("app " + part[0] + " (" + label + ")");
        }
    }

    private void writePrefs(String spec) {
        if (spec.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String pair : split(spec, ',')) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                throw new IllegalArgumentException("start.prefs: not key=value: " + pair);
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.equals("true") || value.equals("false")) {
                editor.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.startsWith("int:")) {
                editor.putInt(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                editor.putLong(key, Long.parseLong(value.substring(5)));
            } else {
                editor.putString(key, value);
            }
            note("preference " + key + " = " + value);
        }
        editor.commit();
    }

    private void addAccount(String spec) {
        if (spec.isEmpty()) {
            return;
        }
        int colon = spec.indexOf(':');
        String name = colon < 0 ? spec : spec.substring(0, colon);
        String token = colon < 0 ? null : spec.substring(colon + 1);
        Account account = new Account(name, System.getProperty("start.accounttype", "com.google"));
        AccountManager manager = AccountManager.get(app);
        shadowOf(manager).addAccount(account);
        note("account " + account.name + " (" + account.type + ")");
        if (token != null) {
            String tokenType = System.getProperty("start.tokentype", "");
            manager.setAuthToken(account, tokenType, token);
            server.addAccount(name, token);
            note("sign-in token for " + account.name + " under token type '" + tokenType + "' (the stand-in server accepts it)");
        }
    }

    private Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        ResolveInfo info = found.get(0);
        return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    // ---- following the app: activities and services ----

    /** Lets the app run for the given app time, following what it starts and finishes. */
    private void settle(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += SLICE_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SLICE_MS));
            follow();
            if (realMsPerSlice > 0) {
                Thread.sleep(realMsPerSlice);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                startActivity(intent);
                changed = true;
            }
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                stopService(intent);
                changed = true;
            }
            changed |= removeFinished();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ComponentName resolve(Intent intent, boolean activity) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        PackageManager pm = app.getPackageManager();
        ResolveInfo info = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
        if (info == null) {
            return null;
        }
        if (activity) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        ComponentName component = resolve(intent, true);
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            note("intent for another app (not followed): " + intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class " + component.getClassName(), e);
        }
        note("start activity " + component.getClassName());
        Screen below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent));
        stack.add(screen);
        screen.controller.create();
        if (!screen.activity().isFinishing()) {
            screen.controller.start().postCreate(null).resume().visible();
            screen.resumed = true;
        }
        if (below != null && !below.stopped && !below.activity().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Destroys finished activities; the new top comes back to the front. */
    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            note("finish activity " + screen.activity().getClass().getName());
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
        Screen top = top();
        if (changed && top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.resume().visible();
            top.resumed = true;
            note("back to activity " + top.activity().getClass().getName());
        }
        return changed;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = resolve(intent, false);
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            note("service intent for another app (not followed): " + intent);
            return;
        }
        String name = component.getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            Class<? extends Service> type;
            try {
                type = (Class<? extends Service>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service class " + name, e);
            }
            note("create service " + name);
            controller = Robolectric.buildService(type, intent).create();
            services.put(name, controller);
        }
        note("start service " + name + " " + intent.getExtras());
        controller.withIntent(intent).startCommand(0, startId++);
    }

    private void stopService(Intent intent) {
        ComponentName component = resolve(intent, false);
        ServiceController<? extends Service> controller =
                component == null ? null : services.remove(component.getClassName());
        if (controller != null) {
            note("stop service " + component.getClassName());
            controller.destroy();
        }
    }

    // ---- actions ----

    private void perform(String action) throws InterruptedException {
        String[] part = action.split(":");
        switch (part[0]) {
        case "back":
            Screen top = top();
            if (top == null) {
                throw new IllegalStateException("back: no activity is shown");
            }
            top.activity().onBackPressed();
            break;
        case "wait":
            settle(Long.parseLong(part[1]));
            break;
        case "tap":
            tap(find(part[1]));
            break;
        case "drag":
            View from = find(part[1]);
            if (part.length == 3) {
                drag(centre(from), part[2], null);
            } else {
                float density = app.getResources().getDisplayMetrics().density;
                int[] start = centre(from);
                drag(start, null, new int[] { start[0] + Math.round(Float.parseFloat(part[2]) * density),
                        start[1] + Math.round(Float.parseFloat(part[3]) * density) });
            }
            break;
        case "select":
            View list = find(part[1]);
            if (!(list instanceof AdapterView)) {
                throw new IllegalArgumentException(part[1] + " is no spinner or list");
            }
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = part[2].equals("last") ? adapterView.getCount() - 1 : Integer.parseInt(part[2]);
            adapterView.setSelection(position);
            break;
        default:
            if (part.length != 1) {
                throw new IllegalArgumentException("unknown action " + action);
            }
            tap(find(part[0]));
        }
    }

    /** The shown view with that id name in the screen's window. */
    private View find(String idName) {
        View root = screenWindow();
        if (root == null) {
            throw new IllegalStateException("no window is shown; cannot find " + idName);
        }
        Resources res = app.getResources();
        int id = idName.startsWith("android:")
                ? res.getIdentifier(idName.substring(8), "id", "android")
                : res.getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalStateException("no shown view with id " + idName + " on the screen:\n" + describe(root));
        }
        return view;
    }

    private int[] centre(View view) {
        int[] viewAt = new int[2];
        view.getLocationInWindow(viewAt);
        return new int[] { viewAt[0] + view.getWidth() / 2, viewAt[1] + view.getHeight() / 2 };
    }

    private void tap(View view) throws InterruptedException {
        int[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(down, MotionEvent.ACTION_UP, at);
    }

    /**
     * Drags from start to a point, or to the centre of the view with the id name toId, which is
     * looked up again at each move (the view may be sliding in while the finger moves).
     */
    private void drag(int[] start, String toId, int[] to) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, start);
        int steps = 10;
        int[] end = to;
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            if (toId != null) {
                end = centre(find(toId));
            }
            int[] at = { start[0] + (end[0] - start[0]) * i / steps, start[1] + (end[1] - start[1]) * i / steps };
            touch(down, MotionEvent.ACTION_MOVE, at);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        if (toId != null) {
            end = centre(find(toId));
        }
        touch(down, MotionEvent.ACTION_UP, end);
    }

    /** Sends a touch event to the screen's window, as the phone's input would. */
    private void touch(long downTime, int action, int[] at) {
        View root = screenWindow();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    // ---- the screen ----

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm);
        return shadow.getViews();
    }

    private static int windowType(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).type : 0;
    }

    /** The topmost window: an overlay (system) window, else an app dialog, else the top activity. */
    private View screenWindow() {
        List<View> decors = new ArrayList<>();
        for (Screen screen : stack) {
            decors.add(screen.activity().getWindow().getDecorView());
        }
        View overlay = null;
        View dialog = null;
        for (View view : windows()) {
            if (view.getVisibility() != View.VISIBLE || !view.isAttachedToWindow()) {
                continue;
            }
            if (windowType(view) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                overlay = view;
            } else if (!decors.contains(view) && windowType(view) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                dialog = view;
            }
        }
        if (overlay != null) {
            return overlay;
        }
        if (dialog != null) {
            return dialog;
        }
        Screen top = top();
        return top == null ? null : top.activity().getWindow().getDecorView();
    }

    private String windowName(View root) {
        Screen top = top();
        if (root == null) {
            return "no window";
        }
        if (windowType(root) >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
            return "overlay window (type " + windowType(root) + ", " + root.getClass().getName() + ")";
        }
        if (top != null && root == top.activity().getWindow().getDecorView()) {
            return "activity " + top.activity().getClass().getName();
        }
        return "dialog window (type " + windowType(root) + ")";
    }

    private String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, out);
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // an id made in code
            }
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            line.append(" hint \"").append(((EditText) view).getHint()).append('"');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getSelectedItem() != null) {
            line.append(" selected \"").append(((AdapterView<?>) view).getSelectedItem()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [checked]" : " [not checked]");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" (image)");
        }
        if (view.isClickable()) {
            line.append(" [tap]");
        }
        boolean group = view instanceof ViewGroup;
        if (line.length() > 0 || !group) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName()).append(line).append('\n');
        }
        if (group) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                describe(parent.getChildAt(i), line.length() > 0 ? depth + 1 : depth, out);
            }
        }
    }

    /** Lays the window's view out at the screen's size, draws it and writes a PNG. */
    private void screenshot(View root, File file) throws IOException {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        int widthSpec = spec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width, metrics.widthPixels);
        int heightSpec = spec(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height, metrics.heightPixels);
        root.measure(widthSpec, heightSpec);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (int frame = 0; frame < 5 && endAnimations(root); frame++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            root.draw(new Canvas(bitmap));
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view animation (such as the icons' layout animation) starts on the first frame drawn, and
     * nothing draws frames here: the picture would show its first frame. The started ones are
     * moved back by their length, so that the next frames show them ended and dropped, as a
     * phone shows the screen once they have run. Returns whether a view still holds one.
     */
    private static boolean endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            animation.setStartTime(animation.getStartTime() - animation.computeDurationHint());
        }
        boolean found = animation != null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found |= endAnimations(group.getChildAt(i));
            }
        }
        return found;
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
    }

    private void report() throws IOException {
        View root = screenWindow();
        StringBuilder out = new StringBuilder();
        out.append("==== What happened\n");
        for (String line : log) {
            out.append("  ").append(line).append('\n');
        }
        out.append("==== Activities (bottom to top)\n");
        for (Screen screen : stack) {
            out.append("  ").append(screen.activity().getClass().getName()).append('\n');
        }
        out.append("==== Services\n");
        for (String name : services.keySet()) {
            out.append("  ").append(name).append('\n');
        }
        out.append("==== Stand-in server: ").append(server.getDevices().size()).append(" device(s) registered, ")
                .append(server.getEvents().size()).append(" event(s) received\n");
        out.append("==== Screen: ").append(windowName(root)).append('\n');
        if (root != null) {
            out.append(describe(root));
        }
        String text = out.toString();
        System.out.println(text);
        File txt = new File(System.getProperty("start.txt", "target/start-screen.txt"));
        File dir = txt.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream stream = new FileOutputStream(txt)) {
            stream.write(text.getBytes("UTF-8"));
        }
        if (root != null) {
            File png = new File(System.getProperty("start.png", "target/start-screen.png"));
            screenshot(root, png);
            System.out.println("Screenshot: " + png.getAbsolutePath() + "\nScreen text: " + txt.getAbsolutePath());
        }
    }

    private void note(String line) {
        log.add(line);
    }

    private static List<String> split(String list, char separator) {
        List<String> parts = new ArrayList<>();
        for (String part : list.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }
}
