/*
 * Plays a scripted, animated walkthrough of the lockscreen. Each time the activity resumes, it
 * inflates the layout, looks up the views and builds an ordered list of steps, then hands the list
 * to TourRunner and executes the first step. The steps are view animations, delays, groups built
 * with ParallelStep, interactive steps and a closing ExitStep. Many steps also name views for
 * showViews or hideViews. getStepId and getNextActivity link this tour into the
 * WelcomeStepActivity sequence.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.prinera.cover.R;

import java.util.List;

public class WelcomeTourActivity extends WelcomeStepActivity {

	/**
	 * The id that getStepId reports for this tour.
	 */
	private static final String TOUR_ID = "wel3-training";

	private List<TourStep> steps;
	/**
	 * Bound to the main looper and passed to every DelayedStep.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private View gmailIconView;
	private ViewGroup foreground;

	@Override
	public String getStepId() {
		return TOUR_ID;
	}

	@Override
	public Class<?> getNextActivity() {
		// The activity that follows this tour.
		return TrainingTourActivity.class;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content view is set; here that holds because
		// setContentView only runs in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// start the onstart logic here
	@Override
	public void onResume() {
		super.onResume();
		// The layout and steps are rebuilt on every resume, so coming back to the activity
		// restarts the tour from its first step with fresh views.
		setContentView(R.layout.welcometour_livetraining);
		// Must run before buildSteps, because ScreenRefresher and HintStep take foreground and
		// gmailIconView.
		bindViews();
		buildSteps();
	}

	private Animation loadAnimation(int resid) {
		return AnimationUtils.loadAnimation(getApplicationContext(), resid);
	}

	private void bindViews() {
		foreground = (ViewGroup) findViewById(R.id.newLockscreen_fg);
		gmailIconView = findViewById(R.id.gmailIcon);

	}

	private void buildSteps() {
		// The pixel position passed to ScreenRefresher as the end of the pull, with 0 as its
		// start.
		final int finishedPosition = getResources().getDimensionPixelSize(
				R.dimen.welcometour_pull_finishedpos);
		// Steps are stored in the order they are added, and that order is the tour's order.
		steps = ListFactory.newArrayList();

		// The opening step plays the phone animation and names explain1 and the old lockscreen for
		// showing.
		steps.add(// animation to show holding phone
				new ViewAnimationStep(this, new int[] { R.id.movingLayout },
						loadAnimation(R.anim.welcometour_init_phone)) //
						.showViews(this,
								new int[] { R.id.explain1, R.id.oldLockscreen }));

		steps.add(// animation to move holding phone
				new ViewAnimationStep(this, new int[] { R.id.movingLayout },
						loadAnimation(R.anim.welcometour_translateup)));

		// Pauses on the shared handler before the old lockscreen fades out.
		steps.add(new DelayedStep(handler, 2000));

		steps.add(// fade out existing lockscreen
		new ParallelStep(
				new ViewAnimationStep(this, new int[] { R.id.oldLockscreen },
						loadAnimation(R.anim.welcometour_fadeout)) //
						.hideViews(this, new int[] { R.id.oldLockscreen }),
				new ViewAnimationStep(this, new int[] { R.id.explain1 },
						loadAnimation(R.anim.welcometour_fadeout)) //
						.hideViews(this, new int[] { R.id.explain1 })));

		steps.add(// fade in and scale up new lockscreen
		new ParallelStep(
				new ViewAnimationStep(this, new int[] { R.id.plainBG },
						loadAnimation(R.anim.welcometour_fadein)) //
						.showViews(this, new int[] { R.id.plainBG }),
				new ViewAnimationStep(this, new int[] { R.id.explain2 },
						loadAnimation(R.anim.welcometour_fadein_long)) //
						.showViews(this, new int[] { R.id.explain2 }),
				new ViewAnimationStep(this, new int[] { R.id.newLSApp1 },
						loadAnimation(R.anim.welcometour_scaleupbounce)) //
						.showViews(this, new int[] { R.id.newLSApp1 })));

		steps.add(new DelayedStep(handler, 3000));

		steps.add(new ViewAnimationStep(this, new int[] { R.id.explain2 },
				loadAnimation(R.anim.welcometour_fadeout)) //
				.hideViews(this, new int[] { R.id.explain2 }));

		steps.add(// fade in explanation of root process
				new ViewAnimationStep(this, new int[] { R.id.explain3 },
						loadAnimation(R.anim.welcometour_fadein)) //
						.showViews(this, new int[] { R.id.explain3 }));

		steps.add(new DelayedStep(handler, 500));

		steps.add(// fade in Gmail icon
				new ViewAnimationStep(this, new int[] { R.id.gmailIcon },
						loadAnimation(R.anim.welcometour_scaleupbounce_oversize)) //
						.showViews(this, new int[] { R.id.gmailIcon }));

		steps.add(// fade out explanation of root process, and fade in prompt to
					// slide down
				new ParallelStep(
						new ViewAnimationStep(this, new int[] { R.id.explain3 },
								loadAnimation(R.anim.welcometour_fadeouthalfway)), //
						new ViewAnimationStep(this, new int[] { R.id.prompt1 },
								loadAnimation(R.anim.welcometour_fadein)) //
								.showViews(this, new int[] { R.id.prompt1 }),
						new ViewAnimationStep(this, new int[] { R.id.redArrow },
								loadAnimation(R.anim.welcometour_throb)) //
								.showViews(this, new int[] { R.id.redArrow }),
						new ViewAnimationStep(this, new int[] { R.id.gmailCircle },
								loadAnimation(R.anim.welcometour_throb)) //
								.showViews(this, new int[] { R.id.gmailCircle })));

		// The interactive pull step. It gets the Gmail icon, the prompt1 text view with the
		// slide-all string, the foreground group and the 0-to-finishedPosition range. It shows the
		// Gmail screenshot and hides prompt1 and the red arrow and circle it used.
		steps.add(new ScreenRefresher(this, gmailIconView,
				(TextView) findViewById(R.id.prompt1),
				R.string.welcometour_slideall, foreground, 0, finishedPosition) //
				.showViews(this, new int[] { R.id.screenshotGmail }) //
				.hideViews(this,
						new int[] { R.id.prompt1, R.id.redArrow, R.id.gmailCircle }));

		// The inner DelayedStep hides prompt3, which its sibling step shows. The hideViews on the
		// whole group hides the Gmail icon and the lockscreen foreground.
		steps.add(// delay, then animate unlock
		new ParallelStep(
				new DelayedStep(handler, 2000).hideViews(this,
						new int[] { R.id.prompt3 }), //
				new ViewAnimationStep(this, new int[] { R.id.newLockscreen_fg },
						loadAnimation(R.anim.welcometour_complete_pull)), //
				new ViewAnimationStep(this, new int[] { R.id.prompt3 },
						loadAnimation(R.anim.welcometour_scaleupbounce)) //
						.showViews(this, new int[] { R.id.prompt3 })).hideViews(
				this, new int[] { R.id.gmailIcon, R.id.newLockscreen_fg }));

		steps.add(new DelayedStep(handler, 500));

		steps.add(// fade out background image and show the actual Gmail app
					// underneath
				new ViewAnimationStep(this, new int[] { R.id.screenshotGmail },
						loadAnimation(R.anim.welcometour_fadeout)));

		// HintStep works on the foreground group and hides the Gmail icon and red arrow.
		steps.add(new HintStep(foreground)//
				.hideViews(this, new int[] { R.id.gmailIcon, R.id.redArrow }));

		steps.add(// fade out explain3
				new ViewAnimationStep(this, new int[] { R.id.explain3 },
						loadAnimation(R.anim.welcometour_fadeoutfromhalfway)) //
						.hideViews(this, new int[] { R.id.explain3 }));

		steps.add(// fade in explain4
				new ViewAnimationStep(this, new int[] { R.id.explain4 },
						loadAnimation(R.anim.welcometour_fadein)) //
						.showViews(this, new int[] { R.id.explain4 }));

		steps.add(new DelayedStep(handler, 1000));

		steps.add(// animation to show pushing out of screen
		new ParallelStep(
				new ViewAnimationStep(this, new int[] { R.id.explain4 },
						loadAnimation(R.anim.welcometour_fadeouthalfway)), //
				new ViewAnimationStep(this, new int[] { R.id.prompt7 },
						loadAnimation(R.anim.welcometour_fadein)).showViews(
						this, new int[] { R.id.prompt7 }), new ViewAnimationStep(
						this, new int[] { R.id.greenArrow },
						loadAnimation(R.anim.welcometour_flingupwards)) //
						.showViews(this,
								new int[] { R.id.greenArrow, R.id.greenCircle })));

		// ViewStep gets the foreground and the first app screen, then hides the prompt7 arrow and
		// circle views.
		steps.add(new ViewStep(this, this.foreground, findViewById(R.id.newLSApp1)) //
				.hideViews(
						this,
						new int[] { R.id.prompt7, R.id.greenArrow,
								R.id.greenCircle }));

		// newLSApp1 scrolls out and is hidden while newLSApp2 slides in and is shown.
		steps.add(// scroll screen with apps to the left, fade in apps below
		new ParallelStep(
				new ViewAnimationStep(this, new int[] { R.id.newLSApp1 },
						loadAnimation(R.anim.welcometour_appsscroll)) //
						.hideViews(this, new int[] { R.id.newLSApp1 }),
				new ViewAnimationStep(this, new int[] { R.id.newLSApp2 },
						loadAnimation(R.anim.welcometour_appsscroll_below)) //
						.showViews(this, new int[] { R.id.newLSApp2 })));

		steps.add(new DelayedStep(handler, 500));

		steps.add(// scale in prompt8, hide it again after 2 seconds
				new ParallelStep(
						new DelayedStep(handler, 2000).hideViews(this,
								new int[] { R.id.prompt8 }), //
						new ViewAnimationStep(this, new int[] { R.id.prompt8 },
								loadAnimation(R.anim.welcometour_scaleupbounce)) //
								.showViews(this, new int[] { R.id.prompt8 })));

		steps.add(// fade out explain4 and prompt8
				new ParallelStep(
						new ViewAnimationStep(this, new int[] { R.id.explain4 },
								loadAnimation(R.anim.welcometour_fadeoutfromhalfway)) //
								.hideViews(this, new int[] { R.id.explain4 }),
						new ViewAnimationStep(this, new int[] { R.id.prompt8 },
								loadAnimation(R.anim.welcometour_fadeout)) //
								.hideViews(this, new int[] { R.id.prompt8 })));

		steps.add(// Animate the lockscreen sliding off to the right, and the
					// Gmail app coming in from behind
				new ViewAnimationStep(this, new int[] { R.id.newLockscreen_fg },
						loadAnimation(R.anim.welcometour_translate_right_100pct)) //
						.showViews(this, new int[] { R.id.screenshotGmail }) //
						.hideViews(this, new int[] { R.id.newLockscreen_fg }));

		steps.add(new ViewAnimationStep(this, new int[] { R.id.explainTray },
				loadAnimation(R.anim.welcometour_fadein)) //
				.showViews(this, new int[] { R.id.explainTray }));

		steps.add(new DelayedStep(handler, 750));

		// These tray views are looked up here because only the AppTrayController step below uses
		// them.
		View trayTwitterView = findViewById(R.id.trayTwitter);
		View trayCircleView = findViewById(R.id.trayCircle);
		View trayArrowView = findViewById(R.id.trayArrow);
		ViewGroup appTrayLayout = (ViewGroup) findViewById(R.id.appTrayLayout);
		View touchHighlightView = findViewById(R.id.touchHighlight);
		TextView promptTrayView = (TextView) findViewById(R.id.promptTray);

		// animation to bring up the tray and slide tracked fingers between
		// twitter
		steps.add(new ViewAnimationStep(this, new int[] { R.id.explainTray },
				(loadAnimation(R.anim.welcometour_fadeouthalfway))));

		// AppTrayController gets the Twitter tray icon, the touch highlight, the tray layout, the
		// circle, the arrow and the prompt text. It also shows the tray hints and prompt.
		steps.add(new AppTrayController(trayTwitterView, touchHighlightView,
				appTrayLayout, trayCircleView, trayArrowView, promptTrayView) //
				.showViews(this, new int[] { R.id.appTrayHints,
						R.id.promptTray }));
		// finish prompting
		steps.add(new ParallelStep(
		// fade out gmail, fade in twitter after fading out prompt
		// for user to slide between twitter and gmail
				new ViewAnimationStep(this, new int[] { R.id.promptTray },
						loadAnimation(R.anim.welcometour_fadeout)) //
						.hideViews(this, new int[] { R.id.promptTray }),

				new ViewAnimationStep(this, new int[] { R.id.screenshotGmail },
						loadAnimation(R.anim.welcometour_appswitch_out)), //
				new ViewAnimationStep(this, new int[] { R.id.screenshotTwitter },
						loadAnimation(R.anim.welcometour_appswitch_in)) //
						.showViews(this, new int[] { R.id.screenshotTwitter }) //
						.hideViews(this, new int[] { R.id.screenshotGmail })));
		// The confirmation prompt shown after the app switch.
		steps.add(new ViewAnimationStep(this, new int[] { R.id.promptTrayNice },
				loadAnimation(R.anim.welcometour_scaleupbounce)) //
				.showViews(this, new int[] { R.id.promptTrayNice }));

		steps.add(new DelayedStep(handler, 1500));

		steps.add(// fade out explainTray and promptTrayNice, fade out twitter
					// (as represented by screenshot)
				new ParallelStep(
						new ViewAnimationStep(this, new int[] { R.id.explainTray },
								loadAnimation(R.anim.welcometour_fadeoutfromhalfway)), //
						new ViewAnimationStep(this,
								new int[] { R.id.screenshotTwitter,
										R.id.promptTrayNice },
								loadAnimation(R.anim.welcometour_fadeout)) //
								.hideViews(this,
										new int[] { R.id.newLockscreen_fg })));

		// ExitStep goes last so the tour ends only after every earlier step.
		steps.add(new ExitStep(this));

		// TourRunner receives the full list before anything runs.
		TourRunner.run(steps);
		// Only the first step is started directly here.
		steps.get(0).execute();
	}
}
