/*
 * Static helpers take node info as an untyped Object, cast it to AccessibilityNodeInfo and call
 * the platform method of the same name, so callers can hold node info without naming the platform
 * type. Every method except obtain casts its first argument. Passing any other type throws
 * ClassCastException, and passing null throws NullPointerException at the call.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityNodeInfoHelper {

    /**
     * Adds a virtual child, identified by virtualDescendantId under the given view, instead of a
     * real child view.
     */
    public static void addChild(Object info, View child, int virtualDescendantId) {
        ((AccessibilityNodeInfo)info).addChild(child, virtualDescendantId);
    }

    public static void setSource(
            Object info, View source, int virtualDescendantId) {
        ((AccessibilityNodeInfo) info).setSource(source, virtualDescendantId);
    }

    public static boolean isVisibleToUser(Object info) {
        return ((AccessibilityNodeInfo) info).isVisibleToUser();
    }

    public static void setVisibleToUser(Object info, boolean visibleToUser) {
        ((AccessibilityNodeInfo) info).setVisibleToUser(visibleToUser);
    }

    public static boolean performAction(Object info, int action, Bundle arguments) {
        return ((AccessibilityNodeInfo) info).performAction(action, arguments);
    }

    public static void setMovementGranularities(Object info, int granularities) {
        ((AccessibilityNodeInfo) info).setMovementGranularities(granularities);
    }

    public static int getMovementGranularities(Object info) {
        return ((AccessibilityNodeInfo) info).getMovementGranularities();
    }

    /**
     * Returns a new node for the virtual descendant virtualDescendantId of source. It is typed as
     * Object, matching the inputs of the other helpers.
     */
    public static Object obtain(View source, int virtualDescendantId) {
        return AccessibilityNodeInfo.obtain(source, virtualDescendantId);
    }

    /**
     * Returns the focused node of the given focus kind as an Object, or null when the platform
     * finds none.
     */
    public static Object findFocus(Object info, int focus) {
        return ((AccessibilityNodeInfo) info).findFocus(focus);
    }

    public static Object focusSearch(Object info, int direction) {
        return ((AccessibilityNodeInfo) info).focusSearch(direction);
    }

    public static void setParent(Object info, View parent, int virtualDescendantId) {
        ((AccessibilityNodeInfo) info).setParent(parent, virtualDescendantId);
    }

    public static boolean isAccessibilityFocused(Object info) {
        return ((AccessibilityNodeInfo) info).isAccessibilityFocused();
    }

    public static void setAccessibilityFocused(Object info, boolean focused) {
        ((AccessibilityNodeInfo) info).setAccessibilityFocused(focused);
    }
}
