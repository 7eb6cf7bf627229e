/*
 * Cache delegate check that reports a change when the tracker's count is zero or its current value
 * differs from the last; the non-short-circuit | evaluates both sides.
 */
package app.core;

class StateChangedCheck extends CacheDelegate.Base {
    final EntryCache.Tracker state;

    StateChangedCheck(EntryCache.Tracker state, CacheDelegate delegate) {
        super(delegate);
        this.state = state;
    }

    @Override
    public boolean isChanged() {
        return this.state.count == 0 | (this.state.current != this.state.last);
    }
}
