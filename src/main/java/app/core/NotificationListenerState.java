package app.core;

/**
 * Event that notifies if the NotificationListenerService is active
 */
public class NotificationListenerState {
    /**
     * Posted on the event bus. MusicMonitor stores the value as it arrives.
     */
    public final boolean enabled;

    public NotificationListenerState(boolean enabled) {
        this.enabled = enabled;
    }
}
