package app.core;

/**
 * The components that run during the welcome tour, before the device is registered and set up:
 * the tour posts its progress as events (WelcomeTourStartedEvent, WelcomeTourStepCompleted,
 * WelcomeTourSkippedEvent), so the event logging that ServiceCoordinator starts must run. Started
 * by LSApplication and WelcomeEmailActivity; SettingUpActivity stops and restarts it once the
 * device is registered.
 */
public class TourManager {
    private static final String TAG = TourManager.class.getName();

    private static final TourManager INSTANCE = new TourManager();

    private boolean started = false;

    private TourManager() {
    }

    public static TourManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Logger.debug(TAG, "Starting welcome tour components");
        ServiceCoordinator.getInstance().start();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        Logger.debug(TAG, "Stopping welcome tour components");
        ServiceCoordinator.getInstance().stop();
    }

    public synchronized void restart() {
        stop();
        start();
    }
}
