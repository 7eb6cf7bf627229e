/*
 * Singleton that disables a keyguard that is not secure, through a KeyguardLock, while the
 * screen-off timer reports the five-second rule. The constructor fixes the strategy from a
 * hardware check. With screen-on dismissal, the last recorded five-second state is acted on at
 * session start. Otherwise the lock follows five-second-rule events directly: it is disabled on
 * InFiveSecondRule and reenabled on Clear. Events arrive only between register and unregister.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.squareup.otto.Subscribe;

public class KeyguardStrategyManager {
    static final String TAG = KeyguardStrategyManager.class.getName();

    enum Strategy {
        DEFAULT,
        DISMISS_ON_HOME_PRESS,
        DISMISS_ON_SCREEN_ON
    }

    private static final KeyguardStrategyManager instance = new KeyguardStrategyManager();

    private Strategy strategy = Strategy.DEFAULT;
    private ScreenOffTimer.State fiveSecondState = ScreenOffTimer.State.Clear;
    private static final String LOCK_TAG = "Acme";
    private KeyguardManager.KeyguardLock keyguardLock;

    private KeyguardStrategyManager() {
        // Always true here, since the field initializer has just set DEFAULT, so every instance
        // ends with one of the two dismiss strategies.
        if (strategy == Strategy.DEFAULT) {
            if (HardwareCheck.supportsScreenOnDismiss()) {
                strategy = Strategy.DISMISS_ON_SCREEN_ON;
            } else {
                strategy = Strategy.DISMISS_ON_HOME_PRESS;
            }
        }
        Logger.debug(TAG, "Initialized with strategy " + strategy);
    }

    public static KeyguardStrategyManager getInstance() {
        return instance;
    }

    public void register() {
        EventBusHelper.getBus().register(instance);
    }

    public void unregister() {
        EventBusHelper.unregister(instance);
    }


    @Subscribe
    public void handleFiveSecondRuleEvent(FiveSecondRuleEvent event) {
        // Stored before the secure check and the strategy test, so onScreenTurnedOn sees the
        // latest state whichever strategy is active.
        fiveSecondState = event.state;

        if (DeviceUtils.isKeyguardSecure())
            return;

        Logger.debug(TAG, "Handle FiveSecondRule in pin state: " + DeviceUtils.isKeyguardSecure() + " with strat: " + strategy);

        // Under the screen-on strategy this handler only records the state.
        if (strategy != Strategy.DISMISS_ON_HOME_PRESS)
            return;

        if (event.state == ScreenOffTimer.State.InFiveSecondRule) {
            Logger.debug(TAG, "Home Press strategy: Dismissing keyguard");
            disableKeyguard();
        } else if (event.state == ScreenOffTimer.State.Clear) {
            Logger.debug(TAG, "Home Press strategy: Reenabling keyguard");
            reenableKeyguard();
        }
    }

    @Subscribe
    public void onScreenTurnedOn(SessionStartEvent event) {
        if (strategy != Strategy.DISMISS_ON_SCREEN_ON)
            return;
        if (DeviceUtils.isKeyguardSecure())
            return;
        // Acts only if the last five-second event put the timer in the rule; any other state
        // leaves the keyguard alone.
        if (fiveSecondState == ScreenOffTimer.State.InFiveSecondRule) {
            Logger.debug(TAG, "Screen On strategy: Dismissing kg");
            disableKeyguard();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new KeyguardDismissRunnable(this));
        }
    }


    /**
     * Clearing the field makes a second call do nothing until disableKeyguard stores a new lock.
     */
    final void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
            Logger.info(TAG, "Keyguard reenabled");
        }
    }

    private void disableKeyguard() {
        KeyguardManager keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock(LOCK_TAG);
        keyguardLock.disableKeyguard();
        Logger.info(TAG, "Keyguard Disabled");

    }

}
