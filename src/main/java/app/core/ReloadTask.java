package app.core;

/**
 * ScreenPowerReceiver's proximity runnable: once the proximity sensor has stayed FAR for a while
 * after a proximity-caused screen-off, the screen-off is handled after all.
 */
class ReloadTask implements Runnable {
    final ScreenPowerReceiver receiver;

    ReloadTask(ScreenPowerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.handleScreenOff();
    }
}
