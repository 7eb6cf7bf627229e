/*
 * Reuses the menu item's ShareActionProvider when it has one and otherwise creates one for the
 * activity. It then sets a history file for each activity class and the share intent, and installs
 * the provider on the item.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

/**
 * Attaches a share intent to a menu item through a {@link ShareActionProvider}.
 */
class ShareIntentHelper {
    private static final String SHARE_HISTORY_PREFIX = ".sharecompat_";

    public static void attachShareIntent(MenuItem shareItem, Activity activity, Intent intent) {
        ActionProvider actionProvider = shareItem.getActionProvider();
        ShareActionProvider shareActionProvider;
        if (!(actionProvider instanceof ShareActionProvider)) {
            shareActionProvider = new ShareActionProvider(activity);
        } else {
            shareActionProvider = (ShareActionProvider) actionProvider;
        }
        // The history file name is the prefix plus the activity's class name, so an activity of
        // class a.b.Main records its shares in ".sharecompat_a.b.Main".
        shareActionProvider.setShareHistoryFileName(".sharecompat_" + activity.getClass().getName());
        shareActionProvider.setShareIntent(intent);
        // This call is needed when a new provider was created; in the reuse case it sets the same
        // provider again.
        shareItem.setActionProvider(shareActionProvider);
    }
}
