package app.core;

import com.prinera.cover.monitor.movement.MovementStateTracker;

/**
 * Starts and stops the monitors that FeatureController leaves out: the driving and walking
 * detectors with the movement history, and the two followers of the home button (the
 * five-second rule timer and the focus manager).
 */
public class MonitorHub {
    private static final String TAG = MonitorHub.class.getName();

    private static boolean enabled = false;

    private MonitorHub() {
    }

    public static synchronized void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        Logger.debug(TAG, "Enabling monitors");
        MovementStateTracker.getInstance().start();
        DrivingDetector.getInstance().start();
        MovementDetectionManager.getInstance().start();
        ScreenOffTimer.getInstance().register();
        FocusManager.getInstance().register();
    }

    public static synchronized void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        Logger.debug(TAG, "Disabling monitors");
        MovementStateTracker.getInstance().stop();
        DrivingDetector.getInstance().stop();
        MovementDetectionManager.getInstance().stop();
        ScreenOffTimer.getInstance().unregister();
        FocusManager.getInstance().unregister();
    }
}
