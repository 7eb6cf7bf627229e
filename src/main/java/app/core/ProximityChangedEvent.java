package app.core;

/**
 * Posted by ProximitySensor for every reading of the proximity sensor.
 */
public class ProximityChangedEvent {
    public final ProximitySensor.ProximityState state;

    public ProximityChangedEvent(ProximitySensor.ProximityState state) {
        this.state = state;
    }
}
