package app.core;

class RepopulateRunnable implements Runnable {
	public void run() {
		// Reset before it is scheduled so the in-animation replays from its start, then the page
		// is rebuilt.
		owner.newContentInAnim.reset();
		owner.appLayoutAnimController.setAnimation(owner.newContentInAnim);
		owner.appLayout.scheduleLayoutAnimation();
		
		Logger.debug(LockOverlayView.TAG, "Repopulating apps in layout after animating old app set out");
		owner.resetPage();
	}
	final LockOverlayView owner;
	
	RepopulateRunnable(LockOverlayView owner) {
		this.owner = owner;
	}
}
