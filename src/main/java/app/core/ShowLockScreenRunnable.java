/*
 * Runnable that fetches the current overlay instance and calls hideOverlay(true) on it each time
 * it runs.
 */
package app.core;

import com.prinera.cover.ui.o.LSOS;

class ShowLockScreenRunnable implements Runnable {
    final RotationOwner controller;

    ShowLockScreenRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final LSOS lsos = LSOS.getInstance();
        lsos.hideOverlay(true);
    }
}
