package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Shared by the bounce sets of an {@link ItemDisplacementAnimator}: once a bounce ends (its scale
 * is back at 1) the pivot it moved to the view's top or bottom edge is put back in the centre.
 */
class ViewAnimatorListener extends AnimatorListenerAdapter {

    final ItemDisplacementAnimator<?> owner;

    ViewAnimatorListener(ItemDisplacementAnimator<?> owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (animation instanceof ObjectAnimator) {
            Object target = ((ObjectAnimator) animation).getTarget();
            if (target instanceof View) {
                View view = (View) target;
                ViewProps.setPivotX(view, view.getWidth() / 2f);
                ViewProps.setPivotY(view, view.getHeight() / 2f);
            }
        }
    }
}
