/*
 * Runnable that wraps one Updatable so its update call can be posted to any executor or handler.
 */
package app.core;

class InvokeRunnable implements Runnable {

    final Updater.Updatable target;

    InvokeRunnable(Updater.Updatable target) {

        this.target = target;
    }

    @Override
    public void run() {

        target.update();
    }
}
