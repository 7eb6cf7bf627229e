package app.core;

import android.view.View;

class NextClickListener implements View.OnClickListener
{
    final MusicControlsView owner;

    NextClickListener(MusicControlsView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        RemoteControl.fastForward();
    }
}
