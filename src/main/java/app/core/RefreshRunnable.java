/*
 * Runnable that asks the controller to restore its icon alpha each time a handler runs it.
 */
package app.core;

class RefreshRunnable implements Runnable {
    final RotationOwner controller;

    RefreshRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.restoreIconAlpha();
    }
}
