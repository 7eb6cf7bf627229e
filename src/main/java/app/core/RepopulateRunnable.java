/*
 * Rewinds the owner's incoming animation, installs it on the layout controller and schedules it
 * before resetting the page.
 */
package app.core;

class RepopulateRunnable implements Runnable {
	public void run() {
		// Reset lets the same animation object run again from its start.
		owner.newContentInAnim.reset();
		owner.appLayoutAnimController.setAnimation(owner.newContentInAnim);
		owner.appLayout.scheduleLayoutAnimation();
		
		Logger.debug(RotationOwner.TAG, "Repopulating apps in layout after animating old app set out");
		owner.resetPage();
	}
	final RotationOwner owner;
	
	RepopulateRunnable(RotationOwner owner) {
		this.owner = owner;
	}
}
