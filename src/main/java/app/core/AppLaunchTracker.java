/*
 * Turns launch-related bus events into CTR launch records. The singleton registers on the event
 * bus when it is first fetched. Each handler reduces its event to a package name, and recordLaunch
 * passes that name, with a freshly built context snapshot, to AppScoreManager2.recordCtrRun.
 * release unregisters and drops the singleton, so the next getInstance builds and registers a new
 * one.
 */
package app.core;

import com.prinera.cover.l.event.serializable.AppDrawerLaunchEvent;
import com.prinera.cover.l.event.serializable.AppPreviewEvent;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.squareup.otto.Subscribe;

public class AppLaunchTracker {
	private static AppLaunchTracker instance;
	private final static String LOG_TAG = AppLaunchTracker.class.getName();

	public static synchronized AppLaunchTracker getInstance() {
		if (instance == null) {
			instance = new AppLaunchTracker();
			// Registration happens only inside the null check, so repeated getInstance calls never
			// subscribe the handlers twice.
			EventBusHelper.getBus().register(instance);
		}

		return instance;
	}

	private AppLaunchTracker() {}

	public synchronized void release() {
		if (instance != null) {
			EventBusHelper.unregister(instance);
			instance = null;
		}
	}

	@Subscribe
	public void handleLockScreenDismissEvent(LockScreenDismissEvent event) {
        // Lock screen dismissals for other reasons are not app launches and must not be counted.
        if (event.dismissAction != LockScreenDismissEvent.DismissAction.APP_LAUNCH) {
            // Not an app launch event. Move along.
            return;
        }

        if (StringUtils.isEmpty(event.launchedPackage)) {
            // Odd but ok.
            return;
        }

        recordLaunch(event.launchedPackage);
	}

    @Subscribe
    public void handleAppPreviewEvent(AppPreviewEvent event) {
        recordLaunch(event.packageName);
    }

	@Subscribe
	public void handleAppDrawerLaunchEvent(AppDrawerLaunchEvent event) {
		if (StringUtils.isEmpty(event.launchedPackage)) {
			// Odd but ok.
			return;
		}

		recordLaunch(event.launchedPackage);
	}

    private void recordLaunch(String packageName) {
        // The context is built when the event is handled, so the recorded run reflects the
        // environment at the moment the app opened.
        AppScoreManager2.getInstance().recordCtrRun(packageName, EnvironmentSupplier.getInstance().buildContextInfo());
    }
}
