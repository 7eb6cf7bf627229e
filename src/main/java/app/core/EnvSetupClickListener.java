package app.core;

import android.view.View;

/**
 * A Home or Work button of the environment panel whose place is not set up yet: the panel closes and
 * the place's settings screen opens.
 */
class EnvSetupClickListener implements View.OnClickListener {
    final RotationOwner owner;
    final String key;

    EnvSetupClickListener(RotationOwner owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        owner.closeEnvironmentPanel();
        owner.openSettingsScreen(key);
    }
}
