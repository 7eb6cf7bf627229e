package app.core;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * Runs the welcome tour: links the steps of a tour screen, finds the views a step works on, and
 * reports each screen the user leaves.
 */
public final class TourRunner {

	private static final String TAG = TourRunner.class.getName();

	private TourRunner() {
	}

	/**
	 * Links each step to the one after it, so that starting the first step plays them all in
	 * order.
	 */
	public static void chain(List<? extends TourStep> steps) {
		for (int i = 0; i + 1 < steps.size(); i++) {
			steps.get(i).attach(steps.get(i + 1));
		}
	}

	/**
	 * Same as chain(List).
	 */
	public static void run(List<? extends TourStep> steps) {
		chain(steps);
	}

	/**
	 * The activity's views for the given ids, in their order. An id that the layout lacks is
	 * logged and left out.
	 */
	public static List<View> collectViews(Activity activity, int[] viewIds) {
		List<View> views = ListFactory.newArrayList();
		for (int id : viewIds) {
			View view = activity.findViewById(id);
			if (view != null) {
				views.add(view);
			} else {
				Logger.warn(TAG, "no view with id " + id + " in " + activity.getClass().getName());
			}
		}
		return views;
	}

	/**
	 * Called when the user leaves a tour screen (next or back): reports the screen's step id.
	 */
	public static void advance(Activity activity) {
		if (activity instanceof WelcomeStepActivity) {
			AnalyticsReporter.sendEvent(((WelcomeStepActivity) activity).getStepId());
		}
	}

	/**
	 * Same as advance(Activity).
	 */
	public static void run(Activity activity) {
		advance(activity);
	}
}
