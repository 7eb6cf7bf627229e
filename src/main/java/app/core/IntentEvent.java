package app.core;

import android.content.Intent;

/**
 * Signing in needs the user: the account service handed back an activity intent (confirm the
 * account, grant access) that the caller starts, then asks again.
 */
class IntentEvent extends Exception {
    private final Intent intent;

    IntentEvent(Intent intent) {
        super("Sign-in needs the user");
        this.intent = intent;
    }

    Intent getIntent() {
        return intent;
    }
}
