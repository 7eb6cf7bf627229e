package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the system's close-system-dialogs broadcast for the home key into a
 * {@link HomeButtonPressEvent}. Registered at run time while the overlay service runs.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    private static final String TAG = HomeKeyReceiver.class.getName();
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    public static IntentFilter getFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && REASON_HOME_KEY.equals(intent.getStringExtra(EXTRA_REASON))) {
            Logger.debug(TAG, "Home key pressed");
            EventBusHelper.getBus().post(new HomeButtonPressEvent());
        }
    }
}
