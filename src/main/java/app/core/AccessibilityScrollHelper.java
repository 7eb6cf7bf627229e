package app.core;

import android.view.accessibility.AccessibilityRecord;

/*
* Static accessors for the max scroll values of an AccessibilityRecord passed as an Object.
*/
class AccessibilityScrollHelper {
    /**
     * Each accessor casts its argument, so anything but an AccessibilityRecord throws
     * ClassCastException.
     */
    public static int getMaxScrollX2(Object aRecord) {
        return ((AccessibilityRecord)aRecord).getMaxScrollX();
    }

    public static int getMaxScrollY2(Object aRecord) {
        return ((AccessibilityRecord)aRecord).getMaxScrollY();
    }

    /**
     * Writes straight to the given record; nothing is copied or cached.
     */
    public static void setMaxScrollX2(Object aRecord, int aScrollX) {
        ((AccessibilityRecord)aRecord).setMaxScrollX(aScrollX);
    }

    public static void setMaxScrollY2(Object aRecord, int aScrollY) {
        ((AccessibilityRecord)aRecord).setMaxScrollY(aScrollY);
    }
}
