/*
 * Starts the activity for an IntentEvent's intent from the owning AuthTokenTask's activity, so its
 * result returns to that activity's onActivityResult under request code 600614. Nothing happens
 * when no activity is available.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final AuthTokenTask owner;
    final IntentEvent intentSource;

    StartActivityRunnable(AuthTokenTask owner, IntentEvent src) {
        this.owner = owner;
        this.intentSource = src;
    }

    @Override
    public void run() {
        if (owner.activityRef != null) {
            Activity owningActivity = owner.activityRef.get();
            if (owningActivity != null) {
                Intent i = intentSource.getIntent();
                owningActivity.startActivityForResult(i, 600614);
            }
        }
    }
}
