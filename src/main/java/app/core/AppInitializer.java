package app.core;

import android.content.Context;

/**
 * One-time setup that LSApplication runs at every process start, once its static context is set
 * and before it sets Joda's default time zone. The code shows no job for it: Joda's zone data
 * comes with the joda-time jar and needs no loading, and everything else is started by the
 * starters of LSApplication.enableComponents.
 */
public class AppInitializer {
    private static final String TAG = AppInitializer.class.getName();

    private AppInitializer() {
    }

    public static void initialize(Context context) {
        Logger.debug(TAG, "Initializing " + context.getPackageName());
    }
}
