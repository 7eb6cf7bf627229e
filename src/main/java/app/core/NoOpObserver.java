/*
 * A ResultCallback4 that takes each BusEvent in onResult and does nothing with it.
 */
package app.core;

final class NoOpObserver implements ResultCallback4 {
    NoOpObserver() {
    }
    @Override
    public final void onResult(BusEvent resp) {
        //noop
    }
}
