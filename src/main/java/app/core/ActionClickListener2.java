package app.core;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final MusicControlsView owner;

    ActionClickListener2(MusicControlsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any click calls rewind; the clicked view is not inspected.
        RemoteControl.rewind();
    }
}
