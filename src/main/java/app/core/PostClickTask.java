package app.core;

/**
 * Slides the lock screen away once the screen opened by a banner tip has had time to appear.
 */
class PostClickTask implements Runnable {
	final PinTimeoutPromoClickListener owner;

	PostClickTask(PinTimeoutPromoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.owner.triggerUnlock(0.0f);
	}
}
