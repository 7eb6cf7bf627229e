/*
 * Runnable that asks the system UI to toggle its recents panel by starting a specific systemui
 * activity through an explicit component. If that activity does not exist, it logs an error
 * instead of failing.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;

import com.prinera.cover.LSApplication;

final class RecentsCloser implements Runnable {
    @Override
    public void run() {
        Logger.debug(RecentsCloser2.TAG, "Using post-JB 4.1 technique to close recents panel");

        Intent i = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        i.setComponent(new ComponentName("com.android.systemui",
                "com.android.systemui.recent.RecentsActivity"));

        try {
            LSApplication.context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Logger.error(RecentsCloser2.TAG, "Couldn't find expected system class to close recents activity!");
        }
    }
}
