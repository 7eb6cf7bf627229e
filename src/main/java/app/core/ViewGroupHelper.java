/*
 * Static wrapper that passes the motion-event splitting flag to a ViewGroup, and the private
 * constructor blocks instances.
 */
package app.core;

import android.view.ViewGroup;

class ViewGroupHelper
{
    public static void setMotionEventSplittingEnabled(final ViewGroup group, final boolean split)
    {
        group.setMotionEventSplittingEnabled(split);
    }

    private ViewGroupHelper()
    {
        // Not used
    }
}
