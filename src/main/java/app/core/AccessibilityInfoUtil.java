/*
 * Static pass-through helpers that each read one property of an AccessibilityServiceInfo and
 * return it unchanged, so callers can query a service's description, id, settings activity,
 * resolve info and window-content capability in one place.
 */
package app.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.pm.ResolveInfo;

class AccessibilityInfoUtil {
    public static boolean canRetrieveWindowContent(AccessibilityServiceInfo asi) {
        return asi.getCanRetrieveWindowContent();
    }

    public static String getDescription(AccessibilityServiceInfo asi) {
        return asi.getDescription();
    }

    public static String getId(AccessibilityServiceInfo asi) {
        return asi.getId();
    }

    public static ResolveInfo getResolveInfo(AccessibilityServiceInfo asi) {
        return asi.getResolveInfo();
    }

    public static String getSettingsActivityName(AccessibilityServiceInfo asi) {
        return asi.getSettingsActivityName();
    }
}
