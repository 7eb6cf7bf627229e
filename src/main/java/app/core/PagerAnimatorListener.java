package app.core;

import android.animation.Animator;

/**
 * Listens to the pager's settle and fling animations. When one ends without being interrupted,
 * the pager is asked to settle on the nearest page (after the animation's own end task).
 */
class PagerAnimatorListener implements Animator.AnimatorListener {
    final CustomPagerLayout pager;
    private boolean canceled = false;

    PagerAnimatorListener(CustomPagerLayout pager) {
        this.pager = pager;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        canceled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!canceled) {
            pager.postSettle();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
