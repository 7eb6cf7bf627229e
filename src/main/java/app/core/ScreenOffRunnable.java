package app.core;

/**
 * ScreenPowerReceiver's deferred screen-off: a screen-off put off because of the proximity sensor
 * is handled when the screen has stayed off this long.
 */
class ScreenOffRunnable implements Runnable {
    final ScreenPowerReceiver receiver;

    ScreenOffRunnable(ScreenPowerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.handleScreenOff();
    }
}
