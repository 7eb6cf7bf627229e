package app.core;

import android.view.View;

/**
 * Skips the rest of the welcome slideshow.
 */
class SkipClickListener implements View.OnClickListener
{
    final WelcomeSlideshowActivity activity;

    SkipClickListener(final WelcomeSlideshowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        activity.skipTour();
    }
}
