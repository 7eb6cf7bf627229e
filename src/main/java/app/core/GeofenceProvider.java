/*
 * Base for position providers: holds the geofence center, the last region state and its timestamp,
 * and relays results to the owning presenter. Subclasses implement onRefresh to start a
 * measurement and call setState with the outcome. setState clears the pending flag and notifies
 * the presenter when the result changed, the refresh was forced, or the presenter still reports
 * UNKNOWN. Presenter and lookup are held weakly so a provider does not keep its monitor alive.
 */
package app.core;

import android.os.SystemClock;

import com.prinera.cover.monitor.geofence.LatLong;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GeofenceProvider implements PositionProvider {

    protected PersistedState settings;

    protected LatLong center;
    protected GeofenceRegionState lastState;
    protected long lastUpdateTime;

    /**
     * Once the presenter is garbage collected, results are still recorded but no longer reported.
     */
    private WeakReference<Presenter> stateListener;
    private WeakReference<ProviderLookup> lookup;

    /**
     * Set when a refresh starts and cleared by setState, so overlapping refresh calls start only
     * one onRefresh.
     */
    private AtomicBoolean refreshPending = new AtomicBoolean(false);

    /**
     * Marks a forced refresh so its result is reported even if it equals the last state.
     */
    private boolean forced = false;

    protected boolean active = true;

    protected PositionProvider.Method type;

    protected GeofenceProvider(PositionProvider.Method type) {
        this.type = type;
    }

    @Override
    public boolean isStale() { return true; }

    @Override
    public void refresh() {
        refresh(true);
    }

    @Override
    public GeofenceRegionState getLocation() {
        return lastState;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    public PositionProvider attach(Presenter stateListener, ProviderLookup lookup) {
        this.stateListener = new WeakReference<>(stateListener);
        this.lookup = new WeakReference<ProviderLookup>(lookup);
        return this;
    }

    @Override
    public void stop() {
        if (stateListener != null) {
            stateListener.clear();
        }
    }


    /**
     * compareAndSet checks and claims the flag atomically; a call made while a refresh is pending
     * is dropped, force flag included.
     */
    protected void refresh(boolean force) {
        if (refreshPending.compareAndSet(false, true)) {
            forced = force;
            onRefresh();
        }
    }

    void setState(GeofenceRegionState state) {
        // Read before forced is cleared, so a forced refresh counts as a change.
        boolean changed = forced || lastState != state;
        forced = false;
        lastUpdateTime = SystemClock.elapsedRealtime();
        refreshPending.set(false);
        lastState = state;
        onStateChanged(state);
        if (stateListener != null) {
            Presenter presenter = stateListener.get();
            if (presenter  != null) {
                // A presenter still at UNKNOWN is re-notified even for an unchanged result, so it
                // can reach a first verdict.
                if (changed || presenter.getState() == GeofenceRegionState.UNKNOWN) {
                    presenter.setListener(new ProviderResult(type, state));
                }
            }
        }

    }

    abstract protected void onRefresh();
    abstract protected void onStateChanged(GeofenceRegionState state);

    protected boolean isForced() {
        return forced;
    }

    protected long getLastUpdateTime() {
        return lastUpdateTime;
    }

    protected boolean isRefreshPending() {
        return refreshPending.get();
    }

    protected void clearRefreshPending() {
        refreshPending.set(false);
    }


    /**
     * Starts with UNKNOWN state and time zero, so time-based staleness checks treat the provider
     * as old until its first result.
     */
    protected void init(GeoConfig config) {
        this.settings = config.getProvider(type);
        center = config.getLatLong();
        lastState = GeofenceRegionState.UNKNOWN;
        lastUpdateTime = 0;
        onConfigLoaded(config);
    }

    protected void reset() {
        onReset();
    }

    @Override
    public PositionProvider.Method getMethod() {
        return type;
    }

    public PersistedState getSettings() {
        return settings;
    }

    abstract protected void onConfigLoaded(GeoConfig config);
    abstract protected void onReset();

    String getListenerAddress() {
        if (stateListener != null) {
            Presenter presenter = stateListener.get();
            if (presenter != null) {
                return presenter.getName();
            }
        }
        return null;
    }

    /**
     * Returns null when no lookup was attached or it has been collected.
     */
    protected PositionProvider lookupProvider(PositionProvider.Method method) {
        if (lookup != null) {
            if (lookup.get() != null) {
                ProviderLookup reg = lookup.get();
                if (reg != null) {
                    return reg.lookupProvider(method);
                }
            }
        }
        return null;
    }
}
