/*
 * Click handler that toggles the environment panel from the controller's environmentPanelOpen
 * flag, opening it when closed and closing it when open. Every click, whichever way it goes, also
 * dismisses the set-wallpapers tip.
 */
package app.core;

import android.view.View;

class EnvironmentsButtonListener implements View.OnClickListener {

    final RotationOwner controller;

    EnvironmentsButtonListener(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        Logger.debug(RotationOwner.TAG, "Touched(clicked) environments button");
        if (!controller.environmentPanelOpen) {
            controller.openEnvironmentPanel();
        } else {
            controller.closeEnvironmentPanel();
        }
        controller.dismissSetWallpapersTip();
    }
}
