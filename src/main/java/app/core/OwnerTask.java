/*
 * Runnable that asks its SavedWifiDetector to check the location when run.
 */
package app.core;

class OwnerTask implements Runnable {

	@Override
	public void run() {
		owner.checkLocation();
	}

	final SavedWifiDetector owner;

	OwnerTask(SavedWifiDetector owner) {
		this.owner = owner;
	}
}
