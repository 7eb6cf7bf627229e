package app.core;

import android.view.View;
import java.util.List;

/**
 * Runs when the views attached to a launched icon have slid out: their animator is dropped and they are
 * put back in their resting state.
 */
class AttachedViewResetRunnable implements Runnable {
    final RotationOwner owner;
    final String tag;

    AttachedViewResetRunnable(RotationOwner owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.pullTargetAnimators.remove(tag);
        List<View> attached = owner.appViewsByTag.get(tag);
        if (attached != null) {
            for (View view : attached) {
                ViewAnimations.resetViewState(view);
            }
        }
    }
}
