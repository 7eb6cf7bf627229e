/*
 * Runnable that calls triggerUnlock(0.0f) on its listener's owner.
 */
package app.core;

class ClickResetRunnable implements Runnable {
	public void run() {
		this.owner.owner.triggerUnlock(0.0f);
	}
	final UpdateLinkClickListener owner;
	
	ClickResetRunnable(UpdateLinkClickListener owner) {
		this.owner = owner;
	}
}
