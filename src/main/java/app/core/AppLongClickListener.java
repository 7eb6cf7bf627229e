/*
 * Long-press handler that opens the controller's boost popup for the pressed view, passing its tag
 * as a String, and consumes the press by returning true.
 */
package app.core;

import android.view.View;

class AppLongClickListener implements View.OnLongClickListener {
    final RotationOwner controller;

    AppLongClickListener(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View view) {
        controller.showBoostPopup(view, (String) view.getTag());
        return true;
    }
}
