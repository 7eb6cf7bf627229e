package app.core;

import com.squareup.otto.Subscribe;

/**
 * Keeps the time of the last home button press, which KeyguardMonitor uses to judge keyguard
 * events, and hears when the lock screen's transparent activity has the window focus again.
 */
public class FocusManager {
    private static final String TAG = FocusManager.class.getName();

    private static final FocusManager INSTANCE = new FocusManager();

    /** Wall-clock time of the last home press, 0 before the first one. */
    private volatile long lastHomeButtonTime = 0;

    private FocusManager() {
    }

    public static FocusManager getInstance() {
        return INSTANCE;
    }

    public void register() {
        EventBusHelper.getBus().register(this);
    }

    public void unregister() {
        EventBusHelper.getBus().unregister(this);
    }

    @Subscribe
    public void onHomeButtonPress(HomeButtonPressEvent event) {
        lastHomeButtonTime = System.currentTimeMillis();
    }

    public long lastHomeButtonTime() {
        return lastHomeButtonTime;
    }

    /**
     * Called when the transparent activity gained the window focus.
     */
    public void refocus() {
        Logger.debug(TAG, "Lock screen activity has focus again, "
                + (System.currentTimeMillis() - lastHomeButtonTime) + " ms after the last home press");
    }
}
