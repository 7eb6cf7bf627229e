/*
 * Puts a single view inside a FrameLayout that takes over the view's layout params, while the view
 * itself fills the wrapper. Saving and restoring instance state through this wrapper covers the
 * wrapper only and does not reach the views inside it.
 */
package app.core;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a {@link View} inside a {@link FrameLayout} ViewGroup.
 */
class WrapperLayout extends FrameLayout {
    public WrapperLayout(final Context context) {
        super(context);
    }

    /**
     * @param view to be wrapped
     * @return the wrapping layout, now the view's parent
     */
    static ViewGroup wrap(View view) {
        // addView below throws when the view already has a parent, so the view must be detached
        // before it is wrapped.
        WrapperLayout layout = new WrapperLayout(view.getContext());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layout.setLayoutParams(layoutParams);
        }
        // The original params now belong to the wrapper, so the child just fills it.
        view.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.addView(view);
        return layout;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezing only this layout means the wrapped view's state is not collected through this
        // container.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
