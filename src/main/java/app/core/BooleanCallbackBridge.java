/*
 * Adapts a Callbacks.BooleanListener to a StatusCallbacks.BoolCallback by passing each onResult
 * value straight to the wrapped callback.
 */
package app.core;

class BooleanCallbackBridge implements Callbacks.BooleanListener {

    final StatusCallbacks.BoolCallback callback;

    final StatusCallbacks.StatusListener listener;

    BooleanCallbackBridge(StatusCallbacks.StatusListener listener, StatusCallbacks.BoolCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean value) {
        callback.onResult(value);
    }
}
