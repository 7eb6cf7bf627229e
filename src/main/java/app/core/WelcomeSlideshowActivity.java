package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.WelcomeTourSkippedEvent;
import com.prinera.cover.l.event.serializable.WelcomeTourStartedEvent;

import java.util.List;

/**
 * Displays the home, work, and car slide shows of the welcome tour.
 */
public class WelcomeSlideshowActivity extends WelcomeStepActivity
{
    /**
     * {@link Handler} used to delay the slide transitions.
     */
    private final Handler handler = new Handler();

    /**
     * Steps for this activity.
     */
    List<TourStep> steps;

    /**
     * Current step.
     */
    int stepIndex = 0;

    /**
     * Step id.
     */
    private static final String STEP_ID = "wel1-slideshow";

    /**
     * Long delay time.
     */
    private static final int LONG_DELAY_MS = 2000;

    /**
     * Short delay time.
     */
    private static final int SHORT_DELAY_MS = 1500;

    /**
     * Heading text view.
     */
    private TextView titleView;

    /**
     * Get the slide show step id.
     */
    @Override
    public String getStepId()
    {
        return STEP_ID;
    }

    /**
     * Activity to go to next.
     */
    @Override
    public Class<?> getNextActivity()
    {
        return WelcomeTourActivity.class;
    }

    /**
     * Initialize the activity.
     *
     * @param savedInstanceState
     *            {@link Bundle} containing the previously saved user interface
     *            state if this activity was not newly created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Call the parent method
        super.onCreate(savedInstanceState);

        // Post that the tour has started
        EventBusHelper.getBus().post(new WelcomeTourStartedEvent());

        // Hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the xml layout
        this.setContentView(R.layout.welcometour_envslideshow);

        // Build the steps
        buildSteps();

        // Start the first step
        steps.get(0).execute();

        // Tapping the logo skips the rest of the slideshow.
        findViewById(R.id.logo).setOnClickListener(new SkipClickListener(this));
    }

    /**
     * Skip the tour and go to the next screen.
     */
    final void skipTour()
    {
        EventBusHelper.getBus().post(new WelcomeTourSkippedEvent());
        // The welcome email screen is started before this activity finishes, so it replaces the
        // slideshow in the back stack.
        Intent intent = new Intent(this, WelcomeEmailActivity.class);
        startActivity(intent);
        TourRunner.run(this);
        finish();
    }

    /**
     * Build the steps for the slide show.
     */
    final void buildSteps()
    {
        // Each pair holds a scene's slideshow view and its slogan, which fade out and in together.
        int[] homeViewIDs = { R.id.slideshowHome, R.id.sloganHome };
        int[] workViewIDs = { R.id.slideshowWork, R.id.sloganWork };
        int[] drivingViewIDs = { R.id.slideshowDriving, R.id.sloganCar };

        steps = ListFactory.create();

        // Order: wait 1.5 s, home to work, wait 2 s, work to car, wait 2 s, car back to home, then
        // a 0.5 s pause before the end listener fires. Every fade-out is paired with the next
        // scene's fade-in, so one scene is always visible.
        steps.add(new DelayedStep(handler, SHORT_DELAY_MS));
        steps.add(new ParallelStep(new ViewAnimationStep(this, homeViewIDs, loadAnimation(R.anim.welcometour_fadeout_long)).hideViews(this, homeViewIDs),
                new ViewAnimationStep(this, workViewIDs, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, workViewIDs)));
        steps.add(new DelayedStep(handler, LONG_DELAY_MS));
        steps.add(new ParallelStep(new ViewAnimationStep(this, workViewIDs, loadAnimation(R.anim.welcometour_fadeout_long)).hideViews(this, workViewIDs),
                new ViewAnimationStep(this, drivingViewIDs, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, drivingViewIDs)));
        steps.add(new DelayedStep(handler, LONG_DELAY_MS));
        steps.add(new ParallelStep(new ViewAnimationStep(this, drivingViewIDs, loadAnimation(R.anim.welcometour_fadeout_long), false).hideViews(this, drivingViewIDs),
                new ViewAnimationStep(this, homeViewIDs, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, homeViewIDs)));
        steps.add(new DelayedStep(handler, 500).withListener(new TourEndListener(this)));

        TourRunner.run(steps);
    }

    /**
     * Helper method to load an animation.
     *
     * @param id
     *            resource id to load.
     * @return loaded animation.
     */
    private Animation loadAnimation(final int id)
    {
        // The application context is used to load the animation resource.
        return AnimationUtils.loadAnimation(this.getApplicationContext(), id);
    }
}
