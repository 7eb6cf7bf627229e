/*
 * Runnable that unregisters the stored object from the shared bus when run.
 */
package app.core;

final class UnregisterTask implements Runnable {
    final Object t;

    UnregisterTask(Object t) {
        this.t = t;
    }

    @Override
    public void run() {
        EventBusHelper.getBus().unregister(t);
    }
}
