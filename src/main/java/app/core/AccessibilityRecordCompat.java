/*
 * Static helpers over AccessibilityRecord in which every record is passed and returned typed as
 * Object. Each method casts its argument to AccessibilityRecord and forwards to the platform
 * method of the same name, so a non-record argument fails with ClassCastException and a null one
 * with NullPointerException. The class keeps no state of its own. A record's life runs from obtain
 * or obtainCopy, through the getters and setters, to recycle, and the getters return whatever the
 * platform stored, including defaults for fields never set.
 */
package app.core;

import android.os.Parcelable;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import java.util.List;

/**
 * Compatibility wrapper for AccessibilityRecord
 */
 class AccessibilityRecordCompat {

    /**
     * @see AccessibilityRecord#obtain()
     */
    public static Object obtain() {
        // Takes a record from the platform pool, or creates one if the pool is empty; the caller
        // owns it until passing it to recycle.
        return AccessibilityRecord.obtain();
    }

    /**
     * @see AccessibilityRecord#obtain(AccessibilityRecord)
     */
    public static Object obtainCopy(Object record) {
        // Returns a pooled record initialized from the given record's state. Pair every obtain
        // with one recycle so the instance can go back to the platform pool.
        return AccessibilityRecord.obtain((AccessibilityRecord) record);
    }

    /**
     * @see AccessibilityRecord#getAddedCount()
     */
    public static int getAddedCount2(Object record) {
        // Number of characters added by a text change; read it together with getFromIndex2 and
        // getRemovedCount2 to locate the edit.
        return ((AccessibilityRecord) record).getAddedCount();
    }

    /**
     * @see AccessibilityRecord#getBeforeText()
     */
    public static CharSequence getBeforeText2(Object record) {
        // Text as it was before a change, for text-change records; null when nobody set it.
        return ((AccessibilityRecord) record).getBeforeText();
    }

    /**
     * @see AccessibilityRecord#getClassName()
     */
    public static CharSequence getClassName2(Object record) {
        // Class name of the view that produced the record, as set by setClassName2 or by the view
        // that filled the record.
        return ((AccessibilityRecord) record).getClassName();
    }

    /**
     * @see AccessibilityRecord#getContentDescription()
     */
    public static CharSequence getContentDescription2(Object record) {
        // Content description of the source; may be null when the source has none.
        return ((AccessibilityRecord) record).getContentDescription();
    }

    /**
     * @see AccessibilityRecord#getCurrentItemIndex()
     */
    public static int getCurrentItemIndex2(Object record) {
        // Index of the current item in an item-based source; with getItemCount2 it gives a
        // position, so index 2 with an item count of 10 means the third of ten items.
        return ((AccessibilityRecord) record).getCurrentItemIndex();
    }

    /**
     * @see AccessibilityRecord#getFromIndex()
     */
    public static int getFromIndex2(Object record) {
        // Start of the affected range: the first changed character for a text change, the start
        // for a selection, and the first visible item for scrolling; getToIndex2 gives the other
        // end.
        return ((AccessibilityRecord) record).getFromIndex();
    }

    /**
     * @see AccessibilityRecord#getItemCount()
     */
    public static int getItemCount2(Object record) {
        // Total items in the source, for example list rows when scrolling.
        return ((AccessibilityRecord) record).getItemCount();
    }


    /**
     * @see AccessibilityRecord#getParcelableData()
     */
    public static Parcelable getParcelableData2(Object record) {
        // Extra Parcelable attached to the record, such as a Notification on notification events;
        // may be null.
        return ((AccessibilityRecord) record).getParcelableData();
    }

    /**
     * Number of characters removed by a text change: with fromIndex 4, removed 2 and added 3, the
     * two characters at positions 4 and 5 were replaced by three new ones.
     */
    public static int getRemovedCount2(Object record) {
        return ((AccessibilityRecord) record).getRemovedCount();
    }

    /**
     * @see AccessibilityRecord#getScrollX()
     */
    public static int getScrollX2(Object record) {
        // Horizontal scroll offset of the source in pixels, read with getScrollY2 to get the
        // scrolled position.
        return ((AccessibilityRecord) record).getScrollX();
    }

    /**
     * @see AccessibilityRecord#getScrollY()
     */
    public static int getScrollY2(Object record) {
        // Vertical counterpart of getScrollX2, also in pixels.
        return ((AccessibilityRecord) record).getScrollY();
    }

    /**
     * @see AccessibilityRecord#getSource()
     */
    public static Object getSource2(Object record) {
        // Returns the source as an AccessibilityNodeInfo typed as Object, or null when the record
        // has no source; callers cast it back before use.
        return ((AccessibilityRecord) record).getSource();
    }

    /**
     * @see AccessibilityRecord#getText()
     */
    public static List<CharSequence> getText2(Object record) {
        // Returns the record's own text list, not a copy: adding to it is how text is attached to
        // a record, and lower indexes carry higher priority.
        return ((AccessibilityRecord) record).getText();
    }

    /**
     * @see AccessibilityRecord#getToIndex()
     */
    public static int getToIndex2(Object record) {
        // End of the range begun by getFromIndex2, such as the last visible item when scrolling or
        // the end of a selection.
        return ((AccessibilityRecord) record).getToIndex();
    }

    /**
     * @see AccessibilityRecord#getWindowId()
     */
    public static int getWindowId2(Object record) {
        // Id of the window holding the source, so a record can be matched to its window.
        return ((AccessibilityRecord) record).getWindowId();
    }

    /**
     * @see AccessibilityRecord#isChecked()
     */
    public static boolean isChecked2(Object record) {
        // Checked state of a checkable source such as a check box.
        return ((AccessibilityRecord) record).isChecked();
    }

    /**
     * @see AccessibilityRecord#isEnabled()
     */
    public static boolean isEnabled2(Object record) {
        // Whether the source was enabled when the record was filled.
        return ((AccessibilityRecord) record).isEnabled();
    }

    /**
     * @see AccessibilityRecord#isFullScreen()
     */
    public static boolean isFullScreen2(Object record) {
        // Whether the source fills the screen.
        return ((AccessibilityRecord) record).isFullScreen();
    }

    /**
     * @see AccessibilityRecord#isPassword()
     */
    public static boolean isPassword2(Object record) {
        // Password flag of the source, as set with setPassword2.
        return ((AccessibilityRecord) record).isPassword();
    }

    /**
     * @see AccessibilityRecord#isScrollable()
     */
    public static boolean isScrollable2(Object record) {
        // The setters below throw IllegalStateException once the platform has sealed the record,
        // as it does for records delivered to an accessibility service. After recycle, the record
        // must not be touched again.
        return ((AccessibilityRecord) record).isScrollable();
    }

    /**
     * @see AccessibilityRecord#recycle()
     */
    public static void recycle(Object record) {
        ((AccessibilityRecord) record).recycle();
    }

    /**
     * @see AccessibilityRecord#setAddedCount(int)
     */
    public static void setAddedCount2(Object record, int addedCount) {
        ((AccessibilityRecord) record).setAddedCount(addedCount);
    }

    /**
     * @see AccessibilityRecord#setBeforeText(CharSequence)
     */
    public static void setBeforeText2(Object record, CharSequence beforeText) {
        ((AccessibilityRecord) record).setBeforeText(beforeText);
    }

    /**
     * @see AccessibilityRecord#setChecked(boolean)
     */
    public static void setChecked2(Object record, boolean isChecked) {
        ((AccessibilityRecord) record).setChecked(isChecked);
    }

    /**
     * @see AccessibilityRecord#setClassName(CharSequence)
     */
    public static void setClassName2(Object record, CharSequence className) {
        ((AccessibilityRecord) record).setClassName(className);
    }

    /**
     * @see AccessibilityRecord#setContentDescription(CharSequence)
     */
    public static void setContentDescription2(Object record,
                                              CharSequence contentDescription) {
        ((AccessibilityRecord) record).setContentDescription(contentDescription);
    }

    /**
     * @see AccessibilityRecord#setCurrentItemIndex(int)
     */
    public static void setCurrentItemIndex2(Object record, int currentItemIndex) {
        ((AccessibilityRecord) record).setCurrentItemIndex(currentItemIndex);
    }

    /**
     * @see AccessibilityRecord#setEnabled(boolean)
     */
    public static void setEnabled2(Object record, boolean isEnabled) {
        ((AccessibilityRecord) record).setEnabled(isEnabled);
    }

    /**
     * @see AccessibilityRecord#setFromIndex(int)
     */
    public static void setFromIndex2(Object record, int fromIndex) {
        ((AccessibilityRecord) record).setFromIndex(fromIndex);
    }

    /**
     * @see AccessibilityRecord#setFullScreen(boolean)
     */
    public static void setFullScreen2(Object record, boolean isFullScreen) {
        ((AccessibilityRecord) record).setFullScreen(isFullScreen);
    }

    /**
     * @see AccessibilityRecord#setItemCount(int)
     */
    public static void setItemCount2(Object record, int itemCount) {
        ((AccessibilityRecord) record).setItemCount(itemCount);
    }

    /**
     * @see AccessibilityRecord#setParcelableData(Parcelable)
     */
    public static void setParcelableData2(Object record, Parcelable parcelableData) {
        ((AccessibilityRecord) record).setParcelableData(parcelableData);
    }

    /**
     * @see AccessibilityRecord#setPassword(boolean)
     */
    public static void setPassword2(Object record, boolean isPassword) {
        ((AccessibilityRecord) record).setPassword(isPassword);
    }

    /**
     * @see AccessibilityRecord#setRemovedCount(int)
     */
    public static void setRemovedCount2(Object record, int removedCount) {
        ((AccessibilityRecord) record).setRemovedCount(removedCount);
    }

    /**
     * @see AccessibilityRecord#setScrollX(int)
     */
    public static void setScrollX2(Object record, int scrollX) {
        ((AccessibilityRecord) record).setScrollX(scrollX);
    }

    /**
     * @see AccessibilityRecord#setScrollY(int)
     */
    public static void setScrollY2(Object record, int scrollY) {
        ((AccessibilityRecord) record).setScrollY(scrollY);
    }

    /**
     * @see AccessibilityRecord#setScrollable(boolean)
     */
    public static void setScrollable2(Object record, boolean scrollable) {
        ((AccessibilityRecord) record).setScrollable(scrollable);
    }

    /**
     * @see AccessibilityRecord#setSource(View)
     */
    public static void setSource2(Object record, View source) {
        ((AccessibilityRecord) record).setSource(source);
    }

    /**
     * @see AccessibilityRecord#setToIndex(int)
     */
    public static void setToIndex2(Object record, int toIndex) {
        ((AccessibilityRecord) record).setToIndex(toIndex);
    }

}
