/*
 * Runnable that resets the controller's shared hasRefreshed flag to false each time a handler runs
 * it.
 */
package app.core;

class ClearFlagRunnable implements Runnable {
    final RotationOwner controller;

    ClearFlagRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.hasRefreshed = false;
    }
}
