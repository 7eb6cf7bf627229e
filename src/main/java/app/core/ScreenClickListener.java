package app.core;

import android.view.View;

/**
 * The play/pause button of the music controls.
 */
class ScreenClickListener implements View.OnClickListener
{
    final MusicControlsView owner;

    ScreenClickListener(MusicControlsView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        RemoteControl.pausePlay();
    }
}
