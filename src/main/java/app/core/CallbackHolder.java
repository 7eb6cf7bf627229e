/*
 * Pairs a target object with the EventProducer callback kept for it.
 */
package app.core;

final class CallbackHolder {
    final EventProducer callback;
    final Object target;

    public CallbackHolder(Object target, EventProducer callback) {
        this.target = target;
        this.callback = callback;
    }
}
