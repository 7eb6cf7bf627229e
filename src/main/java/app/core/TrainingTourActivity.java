/*
 * Welcome screen that plays a scripted sequence of fades over explanation text, prompts, phone
 * screenshots and a row of icon slots, and ends with the next button. getStepId and
 * getNextActivity supply the step id and the following screen. onResume inflates the layout and
 * rebuilds the whole sequence on every resume. TourRunner.chain links the steps, and only the
 * first step is started directly.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prinera.cover.R;

import java.util.List;

public class TrainingTourActivity extends WelcomeStepActivity {
    /**
     * Returned by getStepId to identify this screen among the welcome steps.
     */
    private static final String SCREEN_NAME = "wel3-training2";

    private List<TourStep> steps;

    @Override
    public String getStepId() {
        return SCREEN_NAME;
    }

    @Override
    public Class<?> getNextActivity() {
        return WelcomeEmailActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content view is set. Here setContentView is
        // called only later, in onResume.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inflating again on every resume gives fresh views in their layout-defined state. A
        // replayed tour therefore does not start from views an earlier run left shown or hidden.
        setContentView(R.layout.welcometour_livetraining2);
        // Clears callbacks still queued from an earlier run before the new sequence is built, so
        // two runs cannot overlap on this handler.
        handler.removeCallbacksAndMessages(null);
        startTour();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queued steps are dropped here. onResume starts the tour again from its first step.
        handler.removeCallbacksAndMessages(null);
    }

    private Animation loadAnimation(int resId) {
        // AnimationUtils returns a new Animation on each call, so views that use the same resource
        // at the same time each get their own instance.
        return AnimationUtils.loadAnimation(getApplicationContext(), resId);
    }

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread where the views can
     * be changed. The same handler is given to every DelayedStep.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Builds the timed sequence of fade steps and starts the first one.
    private void startTour() {
        // The list is rebuilt on each call. Counting only the DelayedStep pauses, the sequence
        // waits 13000 ms in total before the next button fades in.
        steps = ListFactory.newArrayList();
        steps.add(new DelayedStep(handler, 500));
        steps.add(new ViewAnimationStep(this, new int[] { R.id.explain5 }, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, new int[] { R.id.explain5 }));

        steps.add(new DelayedStep(handler, 500));
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.prompt9 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.prompt9 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotHome }, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, new int[] { R.id.screenshotHome })
        ));
        steps.add(new DelayedStep(handler, 2500));
        // Crossfade in one ParallelStep: the current prompt and screenshot fade out while the next
        // pair fades in. The following step repeats this for the driving pair.
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.prompt9 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.prompt9 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotHome }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.screenshotHome }),
                new ViewAnimationStep(this, new int[] { R.id.prompt10 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.prompt10 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotWork }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.screenshotWork })
        ));
        steps.add(new DelayedStep(handler, 2500));
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.prompt10 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.prompt10 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotWork }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.screenshotWork }),
                new ViewAnimationStep(this, new int[] { R.id.prompt11 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.prompt11 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotDriving }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.screenshotDriving })
        ));
        steps.add(new DelayedStep(handler, 2500));
        // The animation for screenshotBgOnly also lists iconSlot0 in showViews. The first icon
        // slot therefore appears with the background screenshot and has no fade of its own.
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.explain5 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.explain5 }),
                new ViewAnimationStep(this, new int[] { R.id.prompt11 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.prompt11 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotDriving }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.screenshotDriving }),
                new ViewAnimationStep(this, new int[] { R.id.explain6 }, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, new int[] { R.id.explain6 }),
                new ViewAnimationStep(this, new int[] { R.id.screenshotBgOnly }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.iconSlot0, R.id.screenshotBgOnly })
        ));
        steps.add(new DelayedStep(handler, 1500));
        // This step and the next three move through icon slots 0 to 4, each fading one slot out
        // and the next in. They are preceded by pauses of 1500, 500, 1000 and 500 ms.
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.iconSlot0 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.iconSlot0 }),
                new ViewAnimationStep(this, new int[] { R.id.iconSlot1 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.iconSlot1 })
        ));
        steps.add(new DelayedStep(handler, 500));
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.iconSlot1 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.iconSlot1 }),
                new ViewAnimationStep(this, new int[] { R.id.iconSlot2 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.iconSlot2 })
        ));
        steps.add(new DelayedStep(handler, 1000));
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.iconSlot2 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.iconSlot2 }),
                new ViewAnimationStep(this, new int[] { R.id.iconSlot3 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.iconSlot3 })
        ));
        steps.add(new DelayedStep(handler, 500));
        steps.add(new ParallelStep(
                new ViewAnimationStep(this, new int[] { R.id.iconSlot3 }, loadAnimation(R.anim.welcometour_fadeout)).hideViews(this, new int[] { R.id.iconSlot3 }),
                new ViewAnimationStep(this, new int[] { R.id.iconSlot4 }, loadAnimation(R.anim.welcometour_fadein)).showViews(this, new int[] { R.id.iconSlot4 })
        ));
        steps.add(new DelayedStep(handler, 1000));
        steps.add(new ViewAnimationStep(this, new int[] { R.id.nextButton }, loadAnimation(R.anim.welcometour_fadein_long)).showViews(this, new int[] { R.id.nextButton }));
        TourRunner.chain(steps);
        steps.get(0).start();
    }
}
