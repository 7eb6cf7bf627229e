package app.core;

/**
 * Finishes a ViewAnimationStep on the main thread once its animation has ended.
 */
class StepAnimationEndRunnable implements Runnable {

	final ViewAnimationStep.StepAnimationListener listener;

	StepAnimationEndRunnable(ViewAnimationStep.StepAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.owner.finish();
	}
}
