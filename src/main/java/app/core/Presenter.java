/*
 * Contract for a named component that reports through a listener, exposes its state and can be
 * released.
 */
package app.core;

public interface Presenter {

    String getName();

    void setListener(ProviderResult listener);

    GeofenceRegionState getState();

    void release();
}
