/*
 * Tour step that plays one Animation on a set of views collected by id, and records when the step
 * has finished. start resets the animation, attaches a StepAnimationListener and starts the
 * animation on each qualifying view. When the animation ends before onFinish has set the flag, the
 * listener posts a StepAnimationEndRunnable to the main looper.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.util.List;

public class ViewAnimationStep extends TourStep {

	private final List<View> views;
	private final Animation animation;

	private static final String TAG = ViewAnimationStep.class.getName();

	/**
	 * Set only by onFinish, and read by the listener to decide whether to keep going.
	 */
	private boolean finished = false;

	public boolean isFinished() {
		return finished;
	}

	private boolean includeHidden = true;

	/**
	 * Defaults to animating hidden views as well.
	 */
	public ViewAnimationStep(Activity activity, int[] viewids, Animation animation) {
		this(activity, viewids, animation, true);
	}

	public ViewAnimationStep(Activity activity, int[] viewids, Animation animation, boolean includeHidden) {
		this.views = TourRunner.collectViews(activity, viewids);
		this.animation = animation;
		this.includeHidden = includeHidden;
	}

	@Override
	public void start() {

		super.start();

		Logger.debug(TAG, "started step");

		// Rewinds an animation that has already run, so a restarted step plays from the beginning.
		animation.reset();
		animation.setAnimationListener(new StepAnimationListener(this));
		for (View view : views) {
			// hidden views are only animated when includeHidden is set
			if (includeHidden || view.getVisibility() == View.VISIBLE) {
				view.startAnimation(animation);
			}
		}
	}

	@Override
	protected void onFinish() {

		super.onFinish();

		finished = true;

	}

	class StepAnimationListener implements Animation.AnimationListener {

		ViewAnimationStep owner;

		public StepAnimationListener(ViewAnimationStep owner) {
			this.owner = owner;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			owner.isFinished();
			if (!owner.isFinished()) {

				// we're still running, continue from the main thread.
				new Handler(Looper.getMainLooper()).post(new StepAnimationEndRunnable(this));
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
