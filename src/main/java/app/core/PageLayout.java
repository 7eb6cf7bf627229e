package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Page indicator under the wallpaper chooser's pager: one child per page, the current page's
 * child shown in full and the others dimmed. It is as wide as one page.
 */
public class PageLayout extends LinearLayout {

    private static final float DIMMED_ALPHA = 0.3f;

    public PageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialChildSelection(int index) {
        setCurrentPage(index);
    }

    public void setCurrentPage(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
            child.setAlpha(i == index ? 1f : DIMMED_ALPHA);
        }
    }

    /**
     * Called from the pager's layout pass, so the layout is requested again only when the width
     * changes.
     */
    public void setPageWidth(int pageWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.width != pageWidth) {
            params.width = pageWidth;
            setLayoutParams(params);
        }
    }
}
