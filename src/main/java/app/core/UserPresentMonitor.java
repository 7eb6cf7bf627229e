/*
 * Singleton event-bus subscriber that hides the overlay when a secure keyguard is dismissed after
 * a home-button press that came after screen-on. Static state links the handlers: a
 * SessionEndEvent with a secure keyguard arms waitingOnUserPresent and zeroes screenOnTimestamp,
 * the next SessionStartEvent records its time and disarms it, home-button events record theirs,
 * and the keyguard-dismissed handler compares the three. register must run first to subscribe.
 */
package app.core;

import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.prinera.cover.ui.o.LSOS;
import com.squareup.otto.Subscribe;


public class UserPresentMonitor {

    private static final String TAG = UserPresentMonitor.class.getName();
    public static final int MIN_PRESENT_DELAY_MS = 500;

    private final static UserPresentMonitor INSTANCE = new UserPresentMonitor();

    //Variable initialization
    private static boolean waitingOnUserPresent = false;
    private static long screenOnTimestamp = 0;
    private static long homeButtonTimestamp = 0;
    private static boolean overlayHidden = false;

    private UserPresentMonitor() {
    }

    public static UserPresentMonitor getInstance() {
        return INSTANCE;
    }

    public static void register() {
        EventBusHelper.getBus().register(INSTANCE);
        // Arms the flag at startup when the screen is off under a secure keyguard, the state
        // handleScreenOff would set, but leaves screenOnTimestamp as it is.
        if (!ScreenPowerReceiver.queryScreenOn() && DeviceUtils.isKeyguardSecure()) {
            Logger.debug(TAG, "Waiting on user present at initialization");
            waitingOnUserPresent = true;
        }
    }

    public static void unregister() {
        EventBusHelper.getBus().unregister(INSTANCE);
    }

    @Subscribe
    public void handleKeyguardDismissed(KeyguardDismissedEvent event) {
        // Also needs no hide yet this session, the screen on and an overlay instance.
        if (!overlayHidden && DeviceUtils.isKeyguardSecure() && ScreenPowerReceiver.getInstance().isScreenOn() && LSOS.getInstance() != null) {
            long now = System.currentTimeMillis();
            Logger.debug(TAG, "Got user_present in " + (now - screenOnTimestamp) + " screenOn: " + screenOnTimestamp + " homeButton: " + homeButtonTimestamp);
            // Ignored when no screen-on was recorded (0) or it comes within 500 ms of screen-on;
            // e.g. screen-on at 10,000 and dismissal at 10,400 gives 400, too soon.
            if (screenOnTimestamp == 0 || now - screenOnTimestamp <= MIN_PRESENT_DELAY_MS) return;

            long delta = now - screenOnTimestamp;
            // Hides only if the last home press fell strictly between screen-on and now; e.g.
            // screen-on 10,000, home 10,800, now 11,200 hides, and overlayHidden then blocks
            // repeats.
            if (screenOnTimestamp < homeButtonTimestamp && homeButtonTimestamp < now) {
                Logger.debug(TAG, "Got user_present in " + delta + "ms since screen on, hiding overlay");
                LSOS.getInstance().hideOverlay(false);
                overlayHidden = true;
            }
        }
    }

    @Subscribe
    public void recordHomeButton(ContextEvent event) {
        Logger.info(TAG, "HomeButton Event");
        homeButtonTimestamp = event.timestamp;
    }

    @Subscribe
    public void handleScreenOff(SessionEndEvent event) {
        if (!waitingOnUserPresent && DeviceUtils.isKeyguardSecure()) {
            Logger.info(TAG, "waitingOnUserPresentIntent set to true");
            waitingOnUserPresent = true;
            // Zero means no screen-on recorded yet, which handleKeyguardDismissed ignores.
            screenOnTimestamp = 0;
        }
    }

    @Subscribe
    public void handleScreenOn(SessionStartEvent event) {
        // If the screen is on, then reset the waiting flag
        if (waitingOnUserPresent && DeviceUtils.isKeyguardSecure()) {
            screenOnTimestamp = event.timestamp;
            Logger.info(TAG, "Screen On Timestamp: " + screenOnTimestamp);
            waitingOnUserPresent = false;
        }

        // Cleared on every session start, armed or not, so each screen-on session can hide the
        // overlay once.
        overlayHidden = false;
    }

    public static boolean isWaitingOnUserPresent() {
        return waitingOnUserPresent;
    }

}
