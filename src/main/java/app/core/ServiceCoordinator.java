package app.core;

/**
 * Starts and stops what feeds the app's background services: the event queue's bus subscriber,
 * which hands each logged event to EventLoggingService (and from there to EventUploadService),
 * and the warm-up of the launcher's caches in the background.
 */
public class ServiceCoordinator {
    private static final String TAG = ServiceCoordinator.class.getName();

    private static final ServiceCoordinator INSTANCE = new ServiceCoordinator();

    private boolean started = false;

    private ServiceCoordinator() {
    }

    public static ServiceCoordinator getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Logger.debug(TAG, "Starting services");
        EventQueue.start();
        WarmupLauncher.start();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        Logger.debug(TAG, "Stopping services");
        EventQueue.stop();
    }
}
