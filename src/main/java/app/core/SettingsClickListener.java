package app.core;

import android.view.View;

/**
 * The settings button of the environment panel.
 */
class SettingsClickListener implements View.OnClickListener {
    final RotationOwner owner;

    SettingsClickListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openSettingsPanel();
    }
}
