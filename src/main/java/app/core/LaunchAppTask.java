/*
 * Runnable that ends the five-second rule of a ScreenOffTimer. Under ScreenOffTimer.LOCK it sets
 * the state to Clear, posts the new state on the event bus, launches the pending package if one is
 * set, and releases the timer's wake lock if it is held.
 */
package app.core;

import android.content.Intent;
import android.os.PowerManager;

import com.prinera.cover.LSApplication;

class LaunchAppTask implements Runnable {

    final ScreenOffTimer timer;

    LaunchAppTask(ScreenOffTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // Clear the timer state and launch the pending app, if any.
        synchronized (ScreenOffTimer.LOCK) {
            timer.state = ScreenOffTimer.State.Clear;
            EventBusHelper.getBus().post(new FiveSecondRuleEvent(timer.state));
            // The pending package is static state on ScreenOffTimer; timer.reset runs only when a
            // package was pending, whether or not a launch intent was found.
            if (ScreenOffTimer.pendingPackage != null) {
                Logger.debug(ScreenOffTimer.TAG, "Trying to launch app " + ScreenOffTimer.pendingPackage);

                Intent intent = AppLauncher.getInstance().getLaunchIntent(ScreenOffTimer.pendingPackage);
                if (intent != null) {
                    // NEW_TASK is needed because the start comes from the application context
                    // rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Logger.debug(ScreenOffTimer.TAG, "Five second rule completed and found intent to launch: "
                            + ScreenOffTimer.pendingPackage);

                    AppLauncher.getInstance().startIntent(LSApplication.context, intent,
                            ScreenOffTimer.fromLockScreen);

                } else {
                    Logger.debug(ScreenOffTimer.TAG, "Launch intent for that package is null.");
                }
                timer.reset();
            }
            final PowerManager.WakeLock mWakeLock = ScreenOffTimer.getWakeLock();
         // Release the wakelock that we held
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }
}
