/*
 * Runnable that logs an app preview and posts an AppPreviewEvent for the app name to the event
 * bus. It posts a TokenHolder with the same name first, but only when the owner's
 * peekingAtLauncher flag is set at run time.
 */
package app.core;

import com.prinera.cover.l.event.serializable.AppPreviewEvent;

/**
 * Logs an app preview request.
 */
class AppPreviewLogTask implements Runnable {

    final RotationOwner owner;
    final String appName;

    AppPreviewLogTask(RotationOwner owner, String appName) {
        this.owner = owner;
        this.appName = appName;
    }

    @Override
    public void run() {
        Logger.debug(RotationOwner.TAG, "Logging App Preview: "+appName);

        if (owner.peekingAtLauncher) {
            EventBusHelper.getBus().post(new TokenHolder(appName));
        }

        EventBusHelper.getBus().post(new AppPreviewEvent(appName));
    }
}
