/*
 * A single instance serves as both a system broadcast receiver and an event bus subscriber.
 * register hooks up both and unregister detaches both, so unregister should only follow register.
 * Each user-present broadcast first has SleepDetector check for a wake, then is reposted on the
 * bus.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prinera.cover.LSApplication;

/**
 * watches for the android.intent.action.USER_PRESENT broadcast and forwards it as a KeyguardDismissedEvent
 */
public class UserPresentReceiver
        extends BroadcastReceiver {
    private static final UserPresentReceiver INSTANCE = new UserPresentReceiver();
    private static final String TAG = UserPresentReceiver.class.getName();

    private UserPresentReceiver() {
    }

    public static UserPresentReceiver getInstance() {
        return INSTANCE;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        intentFilter.setPriority(999);
        LSApplication.context.registerReceiver(INSTANCE, intentFilter);
        // Bus registration is paired with the system registration, which is why unregister removes
        // both together.
        EventBusHelper.getBus().register(INSTANCE);
    }

    public void unregister() {
        LSApplication.context.unregisterReceiver(INSTANCE);
        EventBusHelper.getBus().unregister(INSTANCE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before the event is posted, with a label naming this caller.
        SleepDetector.getInstance().checkForWake("UserPresentReceiver.onReceive");

        Logger.debug(TAG, "Received USER_PRESENT");

        // pass the event on
        EventBusHelper.getBus().post(new KeyguardDismissedEvent());
    }
}
