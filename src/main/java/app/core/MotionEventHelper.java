/*
 * Static pass-throughs for reading pointer data from a MotionEvent.
 */
package app.core;

import android.view.MotionEvent;

class MotionEventHelper {

    /**
     * Maps a stable pointer id to its index in this event. The result is -1 when the event has no
     * pointer with that id.
     */
    public static int findPointerIndex(MotionEvent motionEvent, int pointerId) {
        return motionEvent.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getPointerId(pointerIndex);
    }

    /**
     * getX and getY take a pointer index, not an id, so an id must first go through
     * findPointerIndex.
     */
    public static float getX(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getX(pointerIndex);
    }

    public static float getY(MotionEvent motionEvent, int pointerIndex) {
        return motionEvent.getY(pointerIndex);
    }

    public static int getPointerCount(MotionEvent motionEvent) {
        return motionEvent.getPointerCount();
    }

}
