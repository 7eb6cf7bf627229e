/*
 * Wraps a ScreenRefresher as a Runnable whose run does nothing but call that refresher's refresh
 * method.
 */
package app.core;

class CallbackRunner implements Runnable {
    final ScreenRefresher target;

    CallbackRunner(ScreenRefresher s) {
        target = s;
    }

    @Override
    public void run() {
        target.refresh();
    }
}
