package app.core;

/**
 * Started and stopped by FeatureController. The code shows no job for it: every service the app
 * has is started by its own caller (ASBE through AppUsageMonitor, the logging services through
 * the event queue, the overlay service by the screen handling), so start and stop only log.
 */
public class ServiceMonitor {
    private static final String TAG = ServiceMonitor.class.getName();

    private static final ServiceMonitor INSTANCE = new ServiceMonitor();

    private ServiceMonitor() {
    }

    public static ServiceMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        Logger.debug(TAG, "start");
    }

    public void stop() {
        Logger.debug(TAG, "stop");
    }
}
