package app.core;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final MusicControlsView owner;

    RewindClickListener(MusicControlsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any click calls rewind; the clicked view is not inspected.
        RemoteControl.rewind();
    }
}
