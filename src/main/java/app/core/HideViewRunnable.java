package app.core;

import android.view.View;

class HideViewRunnable implements Runnable
{
    final MusicControlsView owner;

    HideViewRunnable(MusicControlsView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.setVisibility(View.GONE);
    }
}
