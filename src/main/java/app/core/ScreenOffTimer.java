package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.prinera.cover.LSApplication;
import com.squareup.otto.Subscribe;

/**
 * Follows Android's five-second rule: after a press of the home button the system holds back
 * activity starts from the background for five seconds. A press puts this timer in
 * InFiveSecondRule; launches asked for meanwhile are queued with schedule and carried out by
 * LaunchAppTask when the five seconds are over, which also returns the timer to Clear. A wake
 * lock keeps the device awake until then, so the timer still fires if the screen goes off.
 */
public class ScreenOffTimer {
    static final String TAG = ScreenOffTimer.class.getName();

    /**
     * Guards the state, the queued launch and the wake lock. LaunchAppTask holds it while it runs.
     */
    static final Object LOCK = new Object();

    /** How long the system holds back background activity starts after a home press. */
    private static final long FIVE_SECOND_RULE_MS = 5000;
    /** The wake lock ends on its own this long after the rule, should the task not release it. */
    private static final long WAKE_LOCK_SLACK_MS = 1000;
    private static final String WAKE_LOCK_TAG = "FIVE_SECOND_RULE";

    public enum State {
        Clear,
        InFiveSecondRule
    }

    private static final ScreenOffTimer INSTANCE = new ScreenOffTimer();

    /** Package to launch when the rule is over, or null. */
    static String pendingPackage;
    /** Whether the queued launch was asked for from the lock screen. */
    static boolean fromLockScreen;

    private static PowerManager.WakeLock wakeLock;

    State state = State.Clear;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable launchTask = new LaunchAppTask(this);

    private ScreenOffTimer() {
    }

    public static ScreenOffTimer getInstance() {
        return INSTANCE;
    }

    public void register() {
        EventBusHelper.getBus().register(this);
    }

    /**
     * Stops following home presses. A rule in progress ends at once, without its queued launch.
     */
    public void unregister() {
        EventBusHelper.getBus().unregister(this);
        handler.removeCallbacks(launchTask);
        synchronized (LOCK) {
            reset();
            if (state != State.Clear) {
                state = State.Clear;
                EventBusHelper.getBus().post(new FiveSecondRuleEvent(state));
            }
            if (getWakeLock().isHeld()) {
                getWakeLock().release();
            }
        }
    }

    public State getState() {
        synchronized (LOCK) {
            return state;
        }
    }

    @Subscribe
    public void onHomeButtonPress(HomeButtonPressEvent event) {
        start();
    }

    /**
     * Starts the five-second rule, or starts it over when it is already running.
     */
    void start() {
        synchronized (LOCK) {
            Logger.debug(TAG, "Home pressed, in five second rule");
            state = State.InFiveSecondRule;
            getWakeLock().acquire(FIVE_SECOND_RULE_MS + WAKE_LOCK_SLACK_MS);
            handler.removeCallbacks(launchTask);
            handler.postDelayed(launchTask, FIVE_SECOND_RULE_MS);
            EventBusHelper.getBus().post(new FiveSecondRuleEvent(state));
        }
    }

    /**
     * Queues a launch of the package for the end of the five-second rule. A later call replaces
     * the queued package.
     */
    public void schedule(String packageName, boolean fromLockScreen) {
        synchronized (LOCK) {
            Logger.debug(TAG, "Queueing launch of " + packageName + " until the five second rule is over");
            pendingPackage = packageName;
            ScreenOffTimer.fromLockScreen = fromLockScreen;
        }
    }

    /**
     * Drops the queued launch, if any. The state is left as it is.
     */
    public void reset() {
        synchronized (LOCK) {
            pendingPackage = null;
            fromLockScreen = false;
        }
    }

    static PowerManager.WakeLock getWakeLock() {
        synchronized (LOCK) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) LSApplication.context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
                // One release ends the lock however often a new home press acquired it again.
                wakeLock.setReferenceCounted(false);
            }
            return wakeLock;
        }
    }
}
