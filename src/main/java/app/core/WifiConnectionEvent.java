package app.core;

/**
 * A change of the Wi-Fi connection: the state, and the network joined (null when disconnected).
 */
public class WifiConnectionEvent {
    public enum State {
        CONNECTED,
        DISCONNECTED
    }

    public final State state;
    public final String ssid;
    public final String bssid;

    public WifiConnectionEvent(State state, String ssid, String bssid) {
        this.state = state;
        this.ssid = ssid;
        this.bssid = bssid;
    }
}
