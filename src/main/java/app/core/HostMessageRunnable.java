/*
 * Runnable that calls host.dispatchMessage with the holder's view at run time, a null argument,
 * and the stored what and arg1.
 */
package app.core;

class HostMessageRunnable implements Runnable {
    final ViewHost host;
    final int what;
    final int arg1;

    HostMessageRunnable(ViewHost host, int what, int arg1) {
        this.host = host;
        this.what = what;
        this.arg1 = arg1;
    }

    @Override public void run() {
        host.dispatchMessage(host.holder.view, null, what, arg1);
    }
}
