/*
 * Static helpers that pass through to an Activity's parent navigation calls (parent intent,
 * whether to recreate the task, navigate up) and read the parent activity name from an
 * ActivityInfo.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

/** Wrapper for {@link Activity} navigation features. */
class ActivityNavigation {
    public static Intent getParentIntent(final Activity activity) {
        return activity.getParentActivityIntent();
    }

    public static boolean shouldRecreateTask(final Activity activity, final Intent intent) {
        return activity.shouldUpRecreateTask(intent);
    }

    public static void navigateUp(final Activity activity, final Intent intent) {
        activity.navigateUpTo(intent);
    }

    public static String getParentActivityName(final ActivityInfo info) {
        return info.parentActivityName;
    }

}
