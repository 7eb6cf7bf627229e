package app.core;

import android.content.Context;
import android.os.Vibrator;

import com.prinera.cover.LSApplication;

/**
 * Short vibration pulses that confirm touches on the lock screen, the app drawer and the tour.
 */
public final class Haptics {

    public enum HapticType {
        TOUCH(30),
        HOVER(15),
        DRAWER(20);

        final long durationMs;

        HapticType(long durationMs) {
            this.durationMs = durationMs;
        }
    }

    private Haptics() {
    }

    /**
     * Vibrates for the length of the given type, when the device has a vibrator.
     */
    public static void performHaptic(HapticType type) {
        Context context = LSApplication.context;
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(type.durationMs);
        }
    }

    /**
     * The app drawer's name for {@link #performHaptic(HapticType)}.
     */
    public static void track(HapticType type) {
        performHaptic(type);
    }
}
