package app.core;

/**
 * Told when the last step of the welcome slideshow has finished: builds the steps again and plays
 * the slideshow from its first step, until the activity is left.
 */
class TourEndListener implements TourStep.Listener
{
    final WelcomeSlideshowActivity activity;

    TourEndListener(final WelcomeSlideshowActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStepFinished(final TourStep step)
    {
        if (activity.isFinishing())
        {
            return;
        }
        activity.buildSteps();
        activity.steps.get(0).execute();
    }
}
