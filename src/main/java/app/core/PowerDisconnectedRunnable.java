/*
 * When run, posts a ConnectionEvent in the DISCONNECTED state on the shared event bus, so
 * subscribers can react to power being removed.
 */
package app.core;

import com.prinera.cover.monitor.battery.PowerReceiver;

public class PowerDisconnectedRunnable
        implements Runnable {
    final PowerReceiver receiver;

    public PowerDisconnectedRunnable(PowerReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // broadcast an event
        EventBusHelper.getBus().post(new ConnectionEvent(ConnectionEvent.ConnectionState.DISCONNECTED));
    }
}
