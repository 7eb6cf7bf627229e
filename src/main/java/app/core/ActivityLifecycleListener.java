/*
 * Application-wide lifecycle callback that forwards each activity's created, started and resumed
 * events to the crash reporter held by its owner, and ignores the pause, stop, save-state and
 * destroy events.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private CrashOwner owner;

    ActivityLifecycleListener(CrashOwner owner2) {
        this.owner = owner2;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // owner.reporter is read again on every callback rather than cached here, so a reporter
        // replaced on the owner is picked up by the next event.
        CrashReporter.access$600(this.owner.reporter, activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        CrashReporter.access$600(this.owner.reporter, activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        CrashReporter.access$600(this.owner.reporter, activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
