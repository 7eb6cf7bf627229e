package app.core;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Surface;

import com.prinera.cover.LSApplication;

/**
 * Holds the screen in portrait while the lock screen shows, by switching off the system's
 * auto-rotation, and puts the user's rotation settings back afterwards.
 */
public final class RotationSettingsManager {
    private static final String TAG = RotationSettingsManager.class.getName();
    private static RotationSettingsManager instance;

    /**
     * The user's settings from before the lock, or null while nothing is locked.
     */
    private Integer savedAutoRotate = null;
    private Integer savedUserRotation = null;

    private RotationSettingsManager() {
    }

    public static synchronized RotationSettingsManager getInstance() {
        if (instance == null) {
            instance = new RotationSettingsManager();
        }
        return instance;
    }

    /**
     * Locks the screen in portrait. The settings from before the first lock are kept until they are
     * restored.
     */
    public synchronized void lockRotation() {
        ContentResolver resolver = LSApplication.context.getContentResolver();
        try {
            if (savedAutoRotate == null) {
                savedAutoRotate = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
                savedUserRotation = Settings.System.getInt(resolver, Settings.System.USER_ROTATION, Surface.ROTATION_0);
            }
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
            Settings.System.putInt(resolver, Settings.System.USER_ROTATION, Surface.ROTATION_0);
        } catch (SecurityException e) {
            Logger.warn(TAG, "Not allowed to change the rotation settings", e);
        }
    }

    /**
     * Puts back the rotation settings saved by the last lock, once the lock screen is gone.
     */
    public synchronized void restoreSettings() {
        if (savedAutoRotate == null) {
            return;
        }
        ContentResolver resolver = LSApplication.context.getContentResolver();
        try {
            Settings.System.putInt(resolver, Settings.System.USER_ROTATION, savedUserRotation);
            Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, savedAutoRotate);
        } catch (SecurityException e) {
            Logger.warn(TAG, "Not allowed to change the rotation settings", e);
        }
        savedAutoRotate = null;
        savedUserRotation = null;
    }

    /**
     * Ends the rotation lock when the overlay service stops.
     */
    public void resetRotation() {
        restoreSettings();
    }
}
