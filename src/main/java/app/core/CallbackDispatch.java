/*
 * Delivers a key/value result to an auth task's success callback, which it reads through the
 * task's reference field. If that reference or its target is null, run does nothing.
 */
package app.core;

/**
 * {@link Runnable} object which will invoke a callback.
 */
class CallbackDispatch implements Runnable {

    final AuthTokenTask task;

    final String key;

    final String value;

    CallbackDispatch(AuthTokenTask task, String key, String value) {
        this.task = task;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        if (task.callbackRef != null) {
            AuthTokenTask.AuthCallback callback = (AuthTokenTask.AuthCallback) task.callbackRef.get();
            if (callback != null) {
                callback.onSuccess(key, value);
            }
        }
    }
}
