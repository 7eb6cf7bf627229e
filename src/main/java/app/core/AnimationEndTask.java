/*
 * Runnable run when the app layout animation ends, driving a two-phase page change on the
 * RotationOwner. If scrollSettled is set, the exit animation just finished: the flag is cleared,
 * the matching enter animation (down or up) is installed and scheduled, the current page is
 * repopulated and the touch handler is reset. Otherwise, the music controls are positioned with
 * animation when they sit on the page and are in their active state.
 */
package app.core;

import android.view.View;

class AnimationEndTask implements Runnable {

    final RotationOwner owner;

    AnimationEndTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.scrollSettled) {
            // Clearing the flag first means the next run, after the enter animation, takes the
            // else branch instead of swapping animations again.
            owner.scrollSettled = false;
            // Swap the finished exit animation for the matching enter animation.
            if (owner.appLayoutAnimController.getAnimation() == owner.appExitDownAnim) {
                owner.appLayoutAnimController.setAnimation(owner.appEnterDownAnim);
                owner.appLayout.scheduleLayoutAnimation();
                owner.repopulatePage(owner.currentPage);
                if (owner.touchHandler != null) {
                    owner.touchHandler.reset();
                }
                if (!owner.musicSlotOnPage) {
                    owner.musicControls.setVisibility(View.GONE);
                }
            } else if (owner.appLayoutAnimController.getAnimation() == owner.appExitUpAnim) {
                owner.appLayoutAnimController.setAnimation(owner.appEnterUpAnim);
                owner.appLayout.scheduleLayoutAnimation();
                owner.repopulatePage(owner.currentPage);
                if (owner.touchHandler != null) {
                    owner.touchHandler.reset();
                }
                if (!owner.musicSlotOnPage) {
                    owner.musicControls.setVisibility(View.GONE);
                }
            }
        } else {
            // Animation done!                              
            if (owner.musicSlotOnPage && owner.musicControls.isActiveState()) {
                Logger.debug(RotationOwner.TAG, "Animating music controls after layout animation!");
                owner.positionMusicControls(true);
            }
        }
    }
}
