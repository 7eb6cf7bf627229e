/*
 * Static wrappers that pass the label-for, layer-paint and layout-direction calls straight to the
 * View, with no checks or fallbacks of their own.
 */
package app.core;

import android.graphics.Paint;
import android.view.View;

class ViewCompatHelper
{
    public static int getLabelFor(final View view)
    {
        return view.getLabelFor();
    }

    public static void setLabelFor(final View view, final int id)
    {
        view.setLabelFor(id);
    }

    public static void setLayerPaint(final View view, final Paint paint)
    {
        view.setLayerPaint(paint);
    }

    public static int getLayoutDirection(final View view)
    {
        return view.getLayoutDirection();
    }

    /**
     * The direction value reaches the view unchanged, since no range check is made here.
     */
    public static void setLayoutDirection(final View view, final int layoutDirection)
    {
        view.setLayoutDirection(layoutDirection);
    }
}
