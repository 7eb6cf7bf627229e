package app.core;

import com.prinera.cover.monitor.EnvironmentSupplier;

/**
 * The environment as EnvironmentSupplier works it out (or its manual override), posted whenever
 * it is recomputed.
 */
public class EnvironmentChangeEvent {
    public final EnvironmentSupplier.Environment environment;

    public EnvironmentChangeEvent(EnvironmentSupplier.Environment environment) {
        this.environment = environment;
    }
}
