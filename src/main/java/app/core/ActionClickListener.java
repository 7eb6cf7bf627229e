package app.core;

import android.view.View;

/**
 * Closes the environment panel and hands the action to the owner.
 */
class ActionClickListener implements View.OnClickListener {

    final RotationOwner owner;
    final String action;


    ActionClickListener(RotationOwner o, String action) {
        owner = o;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The panel is closed before the owner handles the action, so the handler already sees it
        // closed.
        owner.closeEnvironmentPanel();
        owner.openSettingsScreen(action);
    }
}
