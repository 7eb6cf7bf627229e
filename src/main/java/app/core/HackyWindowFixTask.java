package app.core;

import android.view.View;

/**
 * Removes the one-pixel window that addTouchBlocker put beside the overlay to fix the window order.
 */
class HackyWindowFixTask implements Runnable {
    final RotationOwner owner;
    final View window;

    HackyWindowFixTask(RotationOwner owner, View window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void run() {
        try {
            owner.windowManager.removeView(window);
        } catch (IllegalArgumentException e) {
            Logger.warn(RotationOwner.TAG, "Touch blocker window was already removed");
        }
    }
}
