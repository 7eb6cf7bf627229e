/*
 * Activity that carries out keyguard dismissal and app launches while the lock overlay is up.
 * onCreate and onNewIntent both note a screen-off request, post a delayed DisableKeyguardRunnable
 * when the intent's reason bit is enabled in keyguardFlags, launch any static pendingIntent and
 * record the serial. onResume then either starts the overlay or finishes, and may post a further
 * dismissal. DisableKeyguardRunnable adds FLAG_DISMISS_KEYGUARD, and DismissNotifier removes it on
 * a later turn of the same handler. The static fields pendingIntent, lastSerial and
 * translucentState are shared by every instance.
 */
package app.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

/**
 * Transparent activity shown over the lock screen that dismisses the keyguard and launches pending intents.
 */
public class KeyguardDismissActivity extends Activity {
    /**
     * Intent extra holding the reason flag for dismissing the keyguard.
     */
    public static final String EXTRA_DISMISS_REASON = "keyguard_dismiss_reason";
    /**
     * Intent extra holding the activity serial.
     */
    public static final String EXTRA_ACTIVITY_SERIAL = "activity_serial_extra";
    /**
     * Intent extra marking that the screen was off.
     */
    public static final String EXTRA_SCREEN_OFF = "screen_off_extra";
    /**
     * Intent extra marking that the lock screen appeared.
     */
    public static final String EXTRA_LOCKSCREEN_APPEARED = "lockscreen_appeared_extra";
    /**
     * Dismiss the keyguard when resumed with the screen on.
     */
    public static final int MODE_ON_RESUME = 2;
    /**
     * The MODE_* values are bit flags tested against keyguardFlags; MODE_NONE (0) never matches
     * any mask.
     */
    public static final int MODE_DELAYED = 1;
    public static final int MODE_RESTART = 4;
    public static final int MODE_NONE = 0;
    static final String TAG = KeyguardDismissActivity.class.getName();
    /**
     * Static, so an intent stored before this activity exists is launched by the next onCreate or
     * onNewIntent; it is cleared after each launch.
     */
    private static Intent pendingIntent;
    /**
     * volatile, so getSerial() on any thread sees the serial most recently written by readSerial.
     */
    private static volatile long lastSerial = 0;
    /**
     * Resolved once per process from a platform resource; it stays UNKNOWN, and is queried again
     * on the next onCreate, when that resource is absent.
     */
    private static TranslucentState translucentState = TranslucentState.UNKNOWN;
    /**
     * Main-looper handler, so the keyguard runnables run on the UI thread in the order they are
     * posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reasons accepted for dismissal: all three bits (1 | 4 | 2 = 7) by default, narrowed to
     * MODE_ON_RESUME on the hardware matched in adjustDelayForDevice.
     */
    private int keyguardFlags = MODE_DELAYED | MODE_RESTART | MODE_ON_RESUME;
    /**
     * Delay before DisableKeyguardRunnable runs: 100 ms by default and 300 ms on affected
     * hardware.
     */
    private long dismissDelayMs = 100;
    /**
     * Set when an intent carries EXTRA_SCREEN_OFF; onResume consumes it once to start the overlay
     * instead of finishing.
     */
    private boolean pendingLsosStart;

    /**
     * Clears the pending intent and starts a new KeyguardDismissActivity.
     */
    public void restartActivity() {
        Logger.debug(TAG, "finishAndRestart");
        // This instance finishes and the static pending intent is dropped before the restart, so
        // the new instance does not launch it again.
        finish();
        clearPendingIntent();
        Intent intent = new Intent(LSApplication.context, KeyguardDismissActivity.class);
        // restartFlags(true) clears the task, so the new instance replaces whatever stack this
        // activity was in.
        intent.setFlags(restartFlags(true));
        startActivity(intent);
    }

    /**
     * Returns whether an overlay instance existed to reorder; onResume finishes the activity when
     * this returns false.
     */
    public boolean fixWindowOrdering() {
        Logger.warn(TAG, "attemptToFixWindowReordering");
        final LSOS lsos = LSOS.getInstance();
        if (lsos != null) {
            lsos.fixWindowOrder();
            return true;
        } else {
            Logger.warn(TAG, "Warning: cannot fix window reordering via LSOS due to null instance");
            return false;
        }
    }

    /**
     * clearTask true builds a fresh task (NEW_TASK | CLEAR_TASK); false brings an existing
     * instance to the top instead (SINGLE_TOP | CLEAR_TOP). Both variants keep the task out of
     * recents and turn off the launch animation.
     */
    public static int restartFlags(boolean clearTask) {
        return clearTask
                ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION
                : Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, this + " onCreate");
        if (hasScreenOffExtra(getIntent())) {
            pendingLsosStart = true;
        }
        // The device adjustment must run before shouldDismissKeyguard reads keyguardFlags and
        // before dismissDelayMs is used.
        adjustDelayForDevice();
        if (shouldDismissKeyguard(getIntent())) {
            Logger.debug(TAG, "Posting disableKeyguardRunnable from onCreate");
            postDisableKeyguard(getIntent().getIntExtra(EXTRA_DISMISS_REASON, MODE_NONE), dismissDelayMs);
        }
        if (translucentState == TranslucentState.UNKNOWN) {
            // getIdentifier returns 0 when the platform has no such resource, and the state is
            // then left UNKNOWN.
            final int configId = getResources().getIdentifier("config_enableTranslucentDecor", "bool", "android");
            if (configId != 0) {
                if (getResources().getBoolean(configId)) {
                    translucentState = TranslucentState.ENABLED;
                } else {
                    translucentState = TranslucentState.DISABLED;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && translucentState == TranslucentState.ENABLED) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.transparent);
        // This instance is handed to RotationOwner before the pending launch that follows.
        RotationOwner.setTransparentActivity(this);

        launchPendingIntent();
        readSerial(getIntent());

        // A touch on the transparent layout is the recovery path when windows are mis-ordered; see
        // WindowTouchListener.
        findViewById(R.id.transparentLayout).setOnTouchListener(new WindowTouchListener());
    }

    private void adjustDelayForDevice() {
        // On affected hardware only on-resume dismissals are accepted, and they wait 300 ms; for
        // example, a reason of MODE_DELAYED then gives 2 & 1 = 0 and is ignored.
        if (HardwareCheck.isAffectedHardware()) {
            keyguardFlags = MODE_ON_RESUME;
            dismissDelayMs = 300;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing zero for both animations suppresses the enter transition of this transparent
        // activity.
        overridePendingTransition(0, 0);
        Logger.debug(TAG, this + " onStart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, this + " onNewIntent");
        // Repeats the onCreate steps for an instance that is already running, but without the
        // device and translucency setup.
        if (hasScreenOffExtra(intent)) {
            pendingLsosStart = true;
        }
        if (shouldDismissKeyguard(intent)) {
            final int reason = intent.getIntExtra(EXTRA_DISMISS_REASON, MODE_NONE);
            Logger.debug(TAG, "Posting disableKeyguardRunnable from onNewIntent? " + reason);
            postDisableKeyguard(reason, dismissDelayMs);
        }
        launchPendingIntent();
        readSerial(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!DeviceUtils.isReleaseBuild()) {
            Logger.debug(TAG, this + " onWindowFocusChanged(" + hasFocus + ")");
        }
        if (hasFocus) {
            // Gaining focus asks FocusManager to refocus; losing focus does nothing here.
            FocusManager.getInstance().refocus();
        }
    }

    private boolean hasScreenOffExtra(Intent intent) {
        return intent.hasExtra(EXTRA_SCREEN_OFF);
    }

    private boolean shouldDismissKeyguard(Intent intent) {
        // Both the lockscreen-appeared and the reason extras are required, and the reason must
        // share a bit with keyguardFlags: reason 4 with the default flags of 7 passes, and reason
        // 0 never does.
        if (intent.hasExtra(EXTRA_LOCKSCREEN_APPEARED) && intent.hasExtra(EXTRA_DISMISS_REASON)) {
            return hasKeyguardFlag(intent.getIntExtra(EXTRA_DISMISS_REASON, MODE_NONE));
        }
        return false;
    }

    private boolean hasKeyguardFlag(int flag) {
        return (keyguardFlags & flag) != 0;
    }

    private void postDisableKeyguard(int reason, long offsetMs) {
        // In this case the method returns without posting anything, so callers get no dismissal;
        // the logging is skipped in release builds.
        if (DeviceUtils.isHtcDevice() && DeviceUtils.isKeyguardSecure()) {
            // Keyguard is left alone here; only log its state
            if (!DeviceUtils.isReleaseBuild()) {
                final KeyguardManager keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
                Logger.debug(TAG, "HTC Skip PIN: " + DeviceUtils.isKeyguardSecure() + ", restricted: " + keyguardManager.inKeyguardRestrictedInputMode());
            }
        } else {
            // Each call posts its own runnable and none are removed, so onCreate and onResume can
            // both queue a dismissal.
            handler.postDelayed(new DisableKeyguardRunnable(reason), offsetMs);
        }
    }

    private void launchPendingIntent() {
        if (pendingIntent != null) {
            Logger.debug(TAG, "Launching intent!");
            // Launching via recents defaults to true when the intent lacks that extra.
            final boolean launchViaRecents = pendingIntent.getBooleanExtra("EXTRA_LAUNCH_VIA_RECENTS", true);
            AppLauncher.getInstance().startIntent(this, pendingIntent, launchViaRecents);
            // Clearing the static intent after the start keeps the next onNewIntent from launching
            // it again.
            finishLaunchTransition();
        }
    }

    private void readSerial(Intent intent) {
        if (intent.hasExtra(EXTRA_ACTIVITY_SERIAL)) {
            // The previous serial is kept when the extra is absent; 0 is only the fallback
            // argument of getLongExtra.
            lastSerial = intent.getLongExtra(EXTRA_ACTIVITY_SERIAL, 0);
        }
    }

    private void finishLaunchTransition() {
        overridePendingTransition(R.anim.animate_launch_activity, R.anim.animate_obscure_activity);
        clearPendingIntent();
    }

    /**
     * Returns false when AppLauncher gives no launch intent for the package.
     */
    public boolean launchByName(String packageName) {
        return launchIntent(AppLauncher.getInstance().getLaunchIntent(packageName));
    }

    public boolean launchIntent(Intent intent) {
        // The intent is stored first and cleared again by finishLaunchTransition after the start;
        // a null argument leaves pendingIntent null.
        setPendingIntent(intent);
        if (intent != null) {
            final boolean launchViaRecents = pendingIntent.getBooleanExtra("EXTRA_LAUNCH_VIA_RECENTS", true);
            AppLauncher.getInstance().startIntent(this, intent, launchViaRecents);
            finishLaunchTransition();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts the camera intent with a plain startActivity rather than through AppLauncher, and
     * returns false when getCameraIntent returns null.
     */
    public boolean launchCachedIntent() {
        Intent intent = AppLauncher.getInstance().getCameraIntent();
        setPendingIntent(intent);
        if (intent != null) {
            startActivity(intent);
            finishLaunchTransition();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A wake straight from deep sleep first tries to reorder windows through the overlay, and
        // finishes when there is no overlay instance.
        if (SleepDetector.getInstance().checkForWake("TActivity.onResume")) {
            Logger.warn(TAG, "Waking into TActivity directly from deep sleep! Attempting to recover.");
            if (!fixWindowOrdering()) {
                Logger.error(TAG, "LSOS does not exist so there's nothing to fix - to be safe, just finish?");
                finish();
            }
        }
        Logger.debug(TAG, this + " onResume: Serial: " + getSerial());
        Logger.info(TAG, this + " has window focus? " + hasWindowFocus());
        // A pending screen-off request starts the overlay once; otherwise, with the screen on and
        // no overlay shown, the activity finishes and returns before the keyguard steps.
        if (pendingLsosStart) {
            pendingLsosStart = false;
            Logger.debug(TAG, "Starting LSOS from TActivity");
            LSOS.startOverlay(0);
        } else if (!LSOS.isOverlayShown() && ScreenPowerReceiver.getInstance().isScreenOn()) {
            Logger.debug(TAG, "LSOS is not up, and screen is on, finishing!");
            finish();
            return;
        }

        // FLAG_SHOW_WHEN_LOCKED is set on every resume that gets this far, and a dismissal is then
        // posted if the screen is on and MODE_ON_RESUME is accepted.
        setShowWhenLocked();
        if (ScreenPowerReceiver.queryScreenOn() && hasKeyguardFlag(MODE_ON_RESUME)) {
            postDisableKeyguard(MODE_ON_RESUME, dismissDelayMs);
        }

    }

    @Override
    protected void onPause() {
        // The wake check runs before super.onPause, and its result is not used here.
        SleepDetector.getInstance().checkForWake("TActivity.onPause");
        super.onPause();
        Logger.debug(TAG, this + " onPause");
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed by not calling super, so this activity cannot be left with
        // the back button.
        Logger.info(TAG, "ignoring back button");
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug(TAG, this + " finish");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(TAG, this + " onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, this + " onDestroy");
    }

    private void setShowWhenLocked() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Only adds the flag; DismissNotifier removes it again through clearDismissKeyguardFlag.
     */
    public void addDismissKeyguardFlag() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    final void clearDismissKeyguardFlag() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    public static long getSerial() {
        return lastSerial;
    }

    public static void clearPendingIntent() {
        pendingIntent = null;
    }

    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    enum TranslucentState {UNKNOWN, DISABLED, ENABLED}

    class DisableKeyguardRunnable implements Runnable {
        // Outer activity, reached from DismissNotifier
        final KeyguardDismissActivity activity = KeyguardDismissActivity.this;
        /**
         * The reason is only logged; the runnable does the same work for every value.
         */
        private int reason;

        DisableKeyguardRunnable(int reason) {
            this.reason = reason;
        }

        @Override
        public void run() {
            Logger.info(TAG, "*** Disabling keyguard using flag, reason: " + reason);
            // The flag is added now and cleared by DismissNotifier on a later turn of the same
            // main-looper handler, which also posts the dismissed event.
            addDismissKeyguardFlag();

            handler.post(new DismissNotifier(this));
        }
    }

    class WindowTouchListener implements View.OnTouchListener {
        private WindowTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any finger lift, first or secondary, restarts the activity; the toast is shown only
            // in non-release builds.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                Logger.errorAlways(TAG, "*** Recovering from TActivity window mis-ordering via touch!");
                if (!DeviceUtils.isReleaseBuild()) {
                    Toast.makeText(getApplicationContext(), "Window mis-ordering recover failed", Toast.LENGTH_LONG).show();
                }
                restartActivity();
            }
            // Every touch is consumed, including down and move events, which do nothing else.
            return true;
        }
    }
}
