/*
 * Builds arrays of Intents for opening system settings screens, returned as Parcelable[], with new
 * Intent objects on each call.
 */
package app.core;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;

public class SettingsIntents {

    public static Parcelable[] getSettingsIntents() {
        // Ordered from most to least specific: an explicit screen in the com.android.settings
        // package, then the security settings action, then the main settings action.
        return new Intent[]{
                new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.LockscreenMenuSettings")),
                new Intent("android.settings.SECURITY_SETTINGS"),
                new Intent("android.settings.SETTINGS")

        };
    }

    public static Parcelable[] getNotificationIntents() {
        // array has three slots, only the first one is filled
        return new Intent[]{
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                null,
                null
        };
    }
}
