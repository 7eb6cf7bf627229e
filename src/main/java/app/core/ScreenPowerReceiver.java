package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.prinera.cover.ui.o.LSOS;
import com.squareup.otto.Subscribe;

/**
 * Listens for the Android SCREEN_ON and SCREEN_OFF intents.
 * Switches to launch lockscreen when in correct states.
 */
public class ScreenPowerReceiver extends BroadcastReceiver {
    public static final String WAKE_LOCK_TAG = "PREBIRD_ON";
    final String TAG = ScreenPowerReceiver.class.getName();

    // how recent a change to NEAR must be to count as a proximity wake lock by another app
    private static final long PROXIMITY_RECENT_MS = 1250;
    // delay after proximity goes FAR before the pending proximity runnable fires
    private static final long PROXIMITY_DELAY_MS = 1500;
    private static final int WAKE_LOCK_TIMEOUT_MS = 2000;
    /**
     * Five minutes: a proximity-caused screen off is still handled after this long if the screen
     * stays off.
     */
    private static final long SCREEN_OFF_DELAY_MS = 300000;

    private final boolean needsWakeLock;
    PowerManager.WakeLock wakeLock;

    private boolean screenOn;

    private boolean proximityNear = false;
    private boolean waitingForProximity = false;
    private final Handler handler;
    private final Runnable proximityOffRunnable;
    private final Runnable screenOffRunnable;

    private static final ScreenPowerReceiver INSTANCE;

    static {
        // Eager singleton; register and unregister always act on INSTANCE, whichever object they
        // are called on.
        INSTANCE = new ScreenPowerReceiver();
    }

    private ScreenPowerReceiver() {
        handler = new Handler(Looper.getMainLooper());
        proximityOffRunnable = new ReloadTask(this);
        screenOffRunnable = new ScreenOffRunnable(this);
        // The wake lock is only used on API level 16; on every other level acquireWakeLock does
        // nothing.
        needsWakeLock = isJellyBean();
    }

    private boolean isJellyBean() {
        return Build.VERSION.SDK_INT == 16;
    }


    public void register() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Highest priority so this receiver is offered the screen intents ahead of lower-priority
        // receivers.
        filter.setPriority(Integer.MAX_VALUE);
        LSApplication.context.registerReceiver(INSTANCE, filter);

        PowerManager powerManager = (PowerManager) LSApplication.context.getSystemService(Context.POWER_SERVICE);
        // Seeds the tracked state, because the receiver only sees screen changes that happen after
        // registration.
        screenOn = powerManager.isScreenOn();
        EventBusHelper.getBus().register(INSTANCE);
    }

    public void unregister() {
        LSApplication.context.unregisterReceiver(INSTANCE);
        EventBusHelper.getBus().unregister(INSTANCE);
        // The lock was acquired with a timeout, so it ends on its own; only the reference is
        // dropped here.
        wakeLock = null;
    }


    public static ScreenPowerReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * On API level 16 only, holds a full wake lock for WAKE_LOCK_TIMEOUT_MS.
     */
    private void acquireWakeLock() {
        if (!needsWakeLock) {
            return;
        }
        PowerManager powerManager = (PowerManager) LSApplication.context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen bright, and ON_AFTER_RELEASE resets the user activity
        // timer on release, so the screen stays on a little longer.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, WAKE_LOCK_TAG);
        wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
    }

    /**
     * Starts or stops the <code>ProximitySensor</code>.
     */
    public void setProximityMonitoring(boolean enabled) {
        // proximityNear stores whether monitoring is enabled, not the sensor reading; the
        // proximity handling below runs only while it is true.
        this.proximityNear = enabled;
        if (proximityNear) {
            ProximitySensor.getInstance().start();
        } else {
            ProximitySensor.getInstance().stop();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "Got SCREEN Intent");
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            // Returns before handleScreenOff, so screenOn stays true and no session end is posted.
            if (DeviceUtils.isInCall()) {
                Logger.warn(TAG, "Screen off, but phone being used, so NOT activating lockscreen");
                return;
            }
            // Deferred only when monitoring is on, the overlay is hidden and the sensor went NEAR
            // within PROXIMITY_RECENT_MS.
            if (proximityNear && !LSOS.isOverlayShown() && isProximityTriggered()) {
                // the screen off was probably caused by another app's proximity wake lock, so delay handling it
                waitingForProximity = true;
                handler.postDelayed(screenOffRunnable, SCREEN_OFF_DELAY_MS);
            } else {
                handleScreenOff();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // cancel the delayed screen off handling
            if (proximityNear) {
                // Drops a deferred screen off; handleScreenOn then clears waitingForProximity.
                handler.removeCallbacks(screenOffRunnable);
            }
            handleScreenOn();
        }
    }

    @Subscribe
    public void onProximityChangedEvent(ProximityChangedEvent event) {
        if (!proximityNear) {
            return;
        }
        // Each FAR restarts the 1500 ms timer, so only the last FAR in a burst makes
        // proximityOffRunnable run.
        if (waitingForProximity && event.state == ProximitySensor.ProximityState.FAR) {
            // defer until 1.5 seconds after proximity goes away
            handler.removeCallbacks(proximityOffRunnable);
            handler.postDelayed(proximityOffRunnable, PROXIMITY_DELAY_MS);
        }
    }

    /**
     * Whenever the screen turns on we do the following:
     * 1) set a wake lock
     * 2) remove the pending proximity runnable
     * 3) enable the <code>OrientationMonitor</code>
     */
    private void handleScreenOn() {
        SleepDetector.getInstance().checkForWake("ScreenPowerReceiver.handleScreenOn");
        Logger.info(TAG, "SCREEN TURNED ON");
        acquireWakeLock();

        screenOn = true;

        // Paired with the SessionEndEvent posted in handleScreenOff.
        EventBusHelper.getBus().post(new SessionStartEvent());

        if (proximityNear) {
            waitingForProximity = false;
            handler.removeCallbacks(proximityOffRunnable);
        }
        OrientationMonitor.getInstance().enable();
    }

    /**
     * Starts the transparent activity; when not on HTC and in the 5 second rule, also starts the LSOS overlay.
     */
    final void handleScreenOff() {
        Logger.info(TAG, "SCREEN TURN OFF");
        screenOn = false;

        // HTC devices always take the second branch, whatever the timer state.
        if (!DeviceUtils.isHtcDevice() && ScreenOffTimer.getInstance().getState() == ScreenOffTimer.State.InFiveSecondRule) {
            Logger.info(TAG, "In 5 second rule (and not HTC), starting TActivity then LSOS");
            RotationOwner.startTransparentActivity(3, 1);
            LSOS.startOverlay(0);
        } else {
            Logger.info(TAG, "Starting LSOS via TActivity!");
            RotationOwner.startTransparentActivity(4, 1);
        }

        OrientationMonitor.getInstance().disable();

        // Posted on every handled screen off, including the deferred one run by screenOffRunnable.
        EventBusHelper.getBus().post(new SessionEndEvent(0l, 0));
    }

    private boolean isProximityTriggered() {
        // NEAR that began 1000 ms ago counts; NEAR that began 1300 ms ago does not.
        boolean ok = ProximitySensor.getInstance().getCurrentState() == ProximitySensor.ProximityState.NEAR && System.currentTimeMillis() - ProximitySensor.getInstance().getLastChangeTime() < PROXIMITY_RECENT_MS;
        if (ok) {
            Logger.debug(TAG, "An app probably triggered a proximity wakelock");
        }
        return ok;
    }

    /**
     * Last screen state seen by this receiver.
     */
    public boolean isScreenOn() {
        return screenOn;
    }

    /**
     * Asks the system directly instead of reading the state tracked by this receiver.
     */
    public static boolean queryScreenOn() {
        PowerManager powerManager = (PowerManager) LSApplication.context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
