/*
 * Shows the dialog that DialogFactory builds for a RequestedIntent's request code on the owning
 * AuthTokenTask's activity. It skips the dialog when the activity reference is null or no longer
 * yields an activity.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;

class ShowDialogRunnable implements Runnable {
    final AuthTokenTask owner;
    final RequestedIntent dialogSource;

    ShowDialogRunnable(AuthTokenTask owner, RequestedIntent src) {
        this.owner = owner;
        this.dialogSource = src;
    }

    @Override
    public void run() {
        if (owner.activityRef != null) {
            Activity owningActivity = owner.activityRef.get();
            if (owningActivity != null) {
                int intentRequestCode = dialogSource.getRequestCode();
                Dialog dialog = DialogFactory.create(intentRequestCode, owningActivity, 600613);
                dialog.show();
            }
        }
    }
}
