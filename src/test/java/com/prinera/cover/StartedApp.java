package com.prinera.cover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.core.DeviceRegistrationTask;
import app.core.StringCipher;
import app.core.TourManager;

/**
 * Test support: the program's start as on a device that is registered and set up. The
 * credentials and the setup flag go into the default preferences, then the application that
 * Robolectric made from the manifest runs its onCreate again with them. The starters keep their
 * state in static singletons, which outlive a test, so {@link #stop()} undoes the start.
 */
public final class StartedApp {

    private StartedApp() {
    }

    public static void seedSetupComplete(LSApplication app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_device_id", StringCipher.encrypt(DeviceRegistrationTask.clientKey, "device-1"))
                .putString("pref_device_secret", StringCipher.encrypt(DeviceRegistrationTask.clientKey, "secret-1"))
                .putBoolean(app.getString(R.string.PREF_COVER_SETUP_COMPLETE), true)
                .commit();
    }

    /** Starts the program with credentials and setup complete; returns the application. */
    public static LSApplication start() {
        LSApplication app = (LSApplication) RuntimeEnvironment.getApplication();
        seedSetupComplete(app);
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Stops what start and the welcome tour of Robolectric's own start have started. */
    public static void stop() {
        LSApplication.disableComponents();
        TourManager.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
