/*
 * Runnable that holds an event object and posts it to the shared bus only when run is called.
 */
package app.core;

import com.prinera.cover.monitor.NotificationReceiver;

public class RegisterTask implements Runnable {
    final NotificationReceiver t;
    final Object event;

    public RegisterTask(NotificationReceiver t, Object event) {
        this.t = t;
        this.event = event;
    }

    @Override
    public void run() {
        EventBusHelper.getBus().post(event);
    }
}
