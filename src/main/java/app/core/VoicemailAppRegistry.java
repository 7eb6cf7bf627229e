package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Visual-voicemail apps. While one of them is in front it may turn the screen off with a
 * proximity wake lock as a call would, so ASBE turns on ScreenPowerReceiver's proximity
 * monitoring for them.
 */
public class VoicemailAppRegistry {

    public enum VoicemailAppType {
        /** Not a voicemail app. */
        NONE,
        /** A voicemail app that holds a proximity wake lock while playing messages. */
        PROXIMITY_WAKELOCK_DETECTION
    }

    private static final Set<String> PROXIMITY_WAKELOCK_APPS = new HashSet<String>();

    static {
        PROXIMITY_WAKELOCK_APPS.add("com.google.android.apps.googlevoice");
        PROXIMITY_WAKELOCK_APPS.add("com.google.android.dialer");
        PROXIMITY_WAKELOCK_APPS.add("com.vzw.vvm.androidclient");
        PROXIMITY_WAKELOCK_APPS.add("com.att.mobile.android.vvm");
        PROXIMITY_WAKELOCK_APPS.add("com.tmobile.vvm.application");
        PROXIMITY_WAKELOCK_APPS.add("com.metropcs.service.vvm");
        PROXIMITY_WAKELOCK_APPS.add("com.youmail.android.vvm");
    }

    private VoicemailAppRegistry() {
    }

    public static VoicemailAppType typeOf(String packageName) {
        if (packageName != null && PROXIMITY_WAKELOCK_APPS.contains(packageName)) {
            return VoicemailAppType.PROXIMITY_WAKELOCK_DETECTION;
        }
        return VoicemailAppType.NONE;
    }
}
