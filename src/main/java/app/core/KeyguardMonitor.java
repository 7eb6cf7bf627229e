/*
 * Keeps a singleton view of whether the keyguard is shown, driven by events from the shared Otto
 * bus. register seeds the state from KeyguardManager and subscribes the instance. Until that seed
 * or an event changes it, the state stays UNKNOWN. A shown event sets DISPLAYED only if it is
 * fresh compared with the last home-button time from FocusManager, and a dismissed event sets
 * NONE. isKeyguardRestricted does not use this state and queries the system on each call.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.Context;

import com.prinera.cover.LSApplication;
import com.squareup.otto.Subscribe;

/**
 * Tracks whether the keyguard is currently displayed, based on the keyguard shown and dismissed events
 * received from the bus.
 */
public class KeyguardMonitor {

    public static final int HOME_THRESHOLD_MS = 5200;
    public static final int HOME_DELAY_MS = 500;

    public enum KeyguardDisplayState {
        DISPLAYED,
        NONE,
        UNKNOWN
    }

    private KeyguardMonitor() {
    }

    private static final String TAG = KeyguardMonitor.class.getName();

    private static final KeyguardMonitor INSTANCE = new KeyguardMonitor();
    private KeyguardDisplayState displayState = KeyguardDisplayState.UNKNOWN;
    /**
     * Timestamp of the last shown event handled, whether accepted or ignored.
     */
    private long lastEventTime;

    public static KeyguardMonitor getInstance() {
        return INSTANCE;
    }

    public void register() {
        KeyguardManager keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
        // Only promotes to DISPLAYED; when input is not restricted the state is left as it was
        // rather than set to NONE.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            displayState = KeyguardDisplayState.DISPLAYED;
        }
        EventBusHelper.getBus().register(INSTANCE);
    }

    public void unregister() {
        EventBusHelper.getBus().unregister(INSTANCE);
    }


    @Subscribe
    public void handleKeyguardShownEvent(DefaultEvent event) {
        if (event == null) {
            return;
        }
        // The same event delivered twice carries the same timestamp, so the repeat is dropped
        // here.
        if (event.timestamp == lastEventTime) {
            return;
        }

        long now = System.currentTimeMillis();
        long duration = now - event.timestamp;

        // Debounce: an event only counts if it is newer than a recent home button press,
        // or otherwise arrived within HOME_DELAY_MS.
        long computedDelay = computeDelay(now);
        if (duration < computedDelay) {
            Logger.debug(TAG, "VALID KeyguardShownEvent received: " + duration);
            setDisplayState(KeyguardDisplayState.DISPLAYED);
        } else {
            Logger.debug(TAG, "OLD CloseSystemEvent received, ignoring " + duration);
        }
        // Recorded even for ignored events so a second delivery of the same event is skipped by
        // the check above.
        lastEventTime = event.timestamp;
    }

    /**
     * Example: a home press 2000 ms ago gives a 2000 ms window, so a 1500 ms old event is
     * accepted; with no press in the last 5200 ms the window is 500 ms, so a 700 ms old event is
     * ignored.
     */
    private long computeDelay(long now) {
        long lastHomeButtonTime = FocusManager.getInstance().lastHomeButtonTime();
        Logger.debug(TAG, "lasthome button: " + lastHomeButtonTime + " diff: " + (now - lastHomeButtonTime));

        // time since the last home button press if it is within the threshold, else the default delay
        return now - lastHomeButtonTime < HOME_THRESHOLD_MS ? now - lastHomeButtonTime : HOME_DELAY_MS;
    }

    private void setDisplayState(KeyguardDisplayState displayState) {
        this.displayState = displayState;
    }

    public KeyguardDisplayState getDisplayState() {
        return displayState;
    }

    public boolean isKeyguardRestricted() {
        KeyguardManager keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    @Subscribe
    public void handleKeyguardDismissedEvent(KeyguardDismissedEvent event) {
        Logger.debug(TAG, "keyguard has been dismissed");
        // Unconditional: no timestamp or freshness check applies to dismissal.
        setDisplayState(KeyguardDisplayState.NONE);
    }
}
