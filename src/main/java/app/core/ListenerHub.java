package app.core;

/**
 * Starts and stops the bus listeners that nothing else creates: AppLaunchTracker, which learns
 * from the launches made on the lock screen, registers itself on the bus when created.
 */
public class ListenerHub {
    private static final String TAG = ListenerHub.class.getName();

    private static boolean enabled = false;

    private ListenerHub() {
    }

    public static synchronized void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        Logger.debug(TAG, "Enabling listeners");
        AppLaunchTracker.getInstance();
    }

    public static synchronized void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        Logger.debug(TAG, "Disabling listeners");
        AppLaunchTracker.getInstance().release();
    }
}
