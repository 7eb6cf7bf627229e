/*
 * Click handler for the camera shortcut. It restarts the 150 ms camera transition and replaces any
 * queued message 1 on the UI handler with a fresh one. It then posts
 * DismissAfterTransitionRunnable at 151 ms, so the camera launch runs after the transition ends.
 */
package app.core;

import android.view.View;

class TransitionClickListener implements View.OnClickListener {

    final RotationOwner controller;

    TransitionClickListener(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.cameraTransition.resetTransition();
        controller.cameraTransition.startTransition(150);
        controller.uiHandler.removeMessages(1);
        controller.uiHandler.sendEmptyMessage(1);
        controller.uiHandler.postDelayed(new DismissAfterTransitionRunnable(this), 151);
    }
}
