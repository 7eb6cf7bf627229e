package app.core;

/**
 * Starts and stops following the screen: ScreenPowerReceiver can only get SCREEN_ON and
 * SCREEN_OFF while registered at run time.
 */
public class ScreenMonitor {
    private static final ScreenMonitor INSTANCE = new ScreenMonitor();

    private boolean started = false;

    private ScreenMonitor() {
    }

    public static ScreenMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            ScreenPowerReceiver.getInstance().register();
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            ScreenPowerReceiver.getInstance().unregister();
        }
    }
}
