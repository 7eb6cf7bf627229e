package app.core;

import com.prinera.cover.monitor.ASBE;

/**
 * Starts and stops the app-usage logger, the ASBE service.
 */
public class AppUsageMonitor {
    private static final AppUsageMonitor INSTANCE = new AppUsageMonitor();

    private AppUsageMonitor() {
    }

    public static AppUsageMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        ASBE.startLogger();
    }

    /**
     * Stops the service if it runs; its stop also cancels the alarm that would start it again.
     */
    public void stop() {
        ASBE service = ASBE.getInstance();
        if (service != null) {
            service.stop();
        }
    }
}
