package app.core;

/**
 * Follows how the phone is held, from the gravity that AccelerometerMonitor separates out of its
 * samples, and posts an OrientationChange on the bus each time that changes. It listens while the
 * screen is on (enable/disable, from ScreenPowerReceiver) and the lock screen is showing
 * (onResume/onPause, from the overlay). All calls come on the main thread, as do the sensor's
 * samples.
 */
public class OrientationMonitor implements AccelerometerMonitor.MovementListener {
    private static final String TAG = OrientationMonitor.class.getName();

    /** Gravity along the screen's normal above this (m/s^2) means the phone lies flat. */
    private static final float FLAT_THRESHOLD = 7.5f;

    public enum Orientation {
        UNKNOWN,
        PORTRAIT,
        PORTRAIT_UPSIDE_DOWN,
        /** Held sideways with the left edge up. */
        LANDSCAPE_LEFT,
        /** Held sideways with the right edge up. */
        LANDSCAPE_RIGHT,
        FACE_UP,
        FACE_DOWN
    }

    /**
     * Posted on the bus when the orientation changes.
     */
    public static class OrientationChange {
        private final Orientation orientation;

        public OrientationChange(Orientation orientation) {
            this.orientation = orientation;
        }

        public Orientation getOrientation() {
            return orientation;
        }
    }

    private static final OrientationMonitor INSTANCE = new OrientationMonitor();

    private boolean enabled = false;
    private boolean resumed = false;
    private boolean listening = false;
    private Orientation orientation = Orientation.UNKNOWN;

    private OrientationMonitor() {
    }

    public static OrientationMonitor getInstance() {
        return INSTANCE;
    }

    /** The screen is on. */
    public void enable() {
        enabled = true;
        update();
    }

    /** The screen is off. */
    public void disable() {
        enabled = false;
        update();
    }

    /** The lock screen is showing. */
    public void onResume() {
        resumed = true;
        update();
    }

    /** The lock screen is gone. */
    public void onPause() {
        resumed = false;
        update();
    }

    /**
     * Forgets the last orientation, so the next sample is posted even if it has not changed.
     */
    public void resetOrientation() {
        orientation = Orientation.UNKNOWN;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    private void update() {
        boolean listen = enabled && resumed;
        if (listen == listening) {
            return;
        }
        listening = listen;
        if (!AccelerometerMonitor.getInstance().isAvailable()) {
            Logger.debug(TAG, "No accelerometer, orientation stays unknown");
            return;
        }
        if (listen) {
            AccelerometerMonitor.getInstance().addListener(this);
        } else {
            AccelerometerMonitor.getInstance().removeListener(this);
        }
    }

    @Override
    public void onSample(float timestamp, float[] rawValues, float[] previousRawValues, float[] gravity, float[] linearAcceleration) {
        Orientation current = toOrientation(gravity);
        if (current == orientation) {
            return;
        }
        orientation = current;
        Logger.debug(TAG, "Orientation changed to " + current);
        EventBusHelper.getBus().post(new OrientationChange(current));
    }

    /**
     * The axis that gravity pulls along most tells the orientation: x across the screen, y along
     * it, z out of it. Gravity reads positive along the axis that points up.
     */
    static Orientation toOrientation(float[] gravity) {
        float x = gravity[0];
        float y = gravity[1];
        float z = gravity[2];
        if (Math.abs(z) > FLAT_THRESHOLD) {
            return z > 0 ? Orientation.FACE_UP : Orientation.FACE_DOWN;
        }
        if (Math.abs(y) >= Math.abs(x)) {
            return y >= 0 ? Orientation.PORTRAIT : Orientation.PORTRAIT_UPSIDE_DOWN;
        }
        return x < 0 ? Orientation.LANDSCAPE_LEFT : Orientation.LANDSCAPE_RIGHT;
    }
}
