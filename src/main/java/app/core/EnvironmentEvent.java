package app.core;

import com.prinera.cover.monitor.EnvironmentSupplier;

/**
 * The environment the user picked by hand on the lock screen's environment panel.
 */
public class EnvironmentEvent {
    public final EnvironmentSupplier.Environment environment;

    public EnvironmentEvent(EnvironmentSupplier.Environment environment) {
        this.environment = environment;
    }
}
