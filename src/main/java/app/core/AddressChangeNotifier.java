/*
 * Runnable that, only while the monitor reports the call state idle, posts the monitor's
 * lastCellId on the event bus unless it equals the stored address; a null address always posts.
 */
package app.core;

class AddressChangeNotifier implements Runnable {
    final PhoneStateMonitor monitor;
    final String address;

    AddressChangeNotifier(PhoneStateMonitor monitor, String address) {
        this.monitor = monitor;
        this.address = address;
    }

    @Override public void run() {
        if (monitor.isCallIdle()) {
            if (address == null || (address != null && !address.equals(monitor.lastCellId))) {
                EventBusHelper.getBus().post(new TitledString(monitor.lastCellId));
            }
        }
    }
}
