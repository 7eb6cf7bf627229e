/*
 * Casts an untyped record to AccessibilityRecord and sets a virtual descendant of source as its
 * source.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

class AccessibilityRecordHelper {
    public static void setSource(Object record, View source, int virtualDescendantId) {
        ((AccessibilityRecord) record).setSource(source, virtualDescendantId);
    }
}
