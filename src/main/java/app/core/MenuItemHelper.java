/*
 * Static pass-throughs to MenuItem's show-as-action setter and action-view setter. setActionView
 * returns whatever item the platform call returns.
 */
package app.core;

import android.view.MenuItem;
import android.view.View;

class MenuItemHelper {
    public static void setShowAsAction(MenuItem menuItem, int action) {
        menuItem.setShowAsAction(action);
    }

    public static MenuItem setActionView(MenuItem menuItem, View view) {
        return menuItem.setActionView(view);
    }
}
