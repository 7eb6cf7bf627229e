/*
 * Reports a localized network error to the owning AuthTokenTask's callback. It does nothing when
 * the callback reference is null or no longer yields a callback.
 */
package app.core;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

class NetworkErrorRunnable implements Runnable {
    final AuthTokenTask owner;
    NetworkErrorRunnable(AuthTokenTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callbackRef != null) {
            AuthTokenTask.AuthCallback cb = owner.callbackRef.get();
            if (cb != null) {
                cb.onFailure(LSApplication.context.getResources().getString(R.string.general_error_network));
            }
        }
    }
}
