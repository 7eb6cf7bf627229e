/*
 * Immutable event carrying whether a connection is CONNECTED or DISCONNECTED.
 */
package app.core;

public class ConnectionEvent {
    public final ConnectionState state;

    public ConnectionEvent(ConnectionState state) {
        this.state = state;
    }

    public enum ConnectionState {
        CONNECTED, DISCONNECTED
    }
}
