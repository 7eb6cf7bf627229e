package app.core;

/**
 * Device checks for the keyguard and overlay handling. The only devices the code treats apart are
 * HTC's (see ScreenPowerReceiver.handleScreenOff), so they are the affected hardware here: on them
 * the keyguard is dismissed on resume after a longer delay and on a home press rather than at
 * screen-on, and the overlay window is kept for reuse instead of being freed.
 */
public class HardwareCheck {

    private HardwareCheck() {
    }

    /** True on the devices that need the workarounds named above. */
    public static boolean isAffectedHardware() {
        return DeviceUtils.isHtcDevice();
    }

    /** Whether the keyguard can be dismissed when the screen turns on. */
    public static boolean supportsScreenOnDismiss() {
        return !isAffectedHardware();
    }

    /** Whether a destroyed overlay window may be freed and built again on the next show. */
    public static boolean isSupported() {
        return !isAffectedHardware();
    }
}
