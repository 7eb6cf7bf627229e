package app.core;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * One step of a scripted tour. A step shows its "show" views when it starts and hides its "hide"
 * views when it finishes; then it tells its listener and executes the step attached after it.
 */
public abstract class TourStep {

	/**
	 * Told when a step has finished, before the attached next step runs.
	 */
	public interface Listener {
		void onStepFinished(TourStep step);
	}

	private final List<View> viewsToShow = ListFactory.newArrayList();
	private final List<View> viewsToHide = ListFactory.newArrayList();
	private TourStep next;
	private Listener listener;

	public TourStep() {
	}

	/**
	 * Runs the step. Steps that run other steps (or leave the tour) override this; the rest
	 * override start().
	 */
	public void execute() {
		start();
	}

	/**
	 * Makes the "show" views visible. Subclasses call super.start() first and finish the step
	 * when their own work ends.
	 */
	public void start() {
		for (View view : viewsToShow) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the "hide" views, then runs onFinish().
	 */
	protected void finish() {
		for (View view : viewsToHide) {
			view.setVisibility(View.INVISIBLE);
		}
		onFinish();
	}

	/**
	 * Tells the listener, then executes the attached next step, if any.
	 */
	protected void onFinish() {
		if (listener != null) {
			listener.onStepFinished(this);
		}
		if (next != null) {
			next.execute();
		}
	}

	/**
	 * Sets the step that runs when this one has finished.
	 */
	public void attach(TourStep next) {
		this.next = next;
	}

	/**
	 * Views (by id, in the activity's layout) made visible when this step starts.
	 */
	public TourStep showViews(Activity activity, int[] viewIds) {
		viewsToShow.addAll(TourRunner.collectViews(activity, viewIds));
		return this;
	}

	/**
	 * Views (by id, in the activity's layout) hidden when this step finishes.
	 */
	public TourStep hideViews(Activity activity, int[] viewIds) {
		viewsToHide.addAll(TourRunner.collectViews(activity, viewIds));
		return this;
	}

	public TourStep withListener(Listener listener) {
		this.listener = listener;
		return this;
	}
}
