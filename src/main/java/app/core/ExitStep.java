package app.core;

/**
 * Tour step to exit the tour as a finished step.
 *
 */
class ExitStep extends TourStep
{
    /**
     * The wrapped tour activity.
     */
    final WelcomeTourActivity host;

    /**
     * Construct an exit step.
     *
     * @param host
     *            tour activity wrapped for navigation.
     */
    ExitStep(final WelcomeTourActivity host)
    {
        super();

        this.host = host;
    }

    /**
     * Execute this step.
     */
    @Override
    public void execute()
    {
        // Advances the host tour with no view as the source.
        host.onNext(null);

        // Zero resources turn off the enter and exit animations for the transition just started.
        host.overridePendingTransition(0, 0);
    }
}
