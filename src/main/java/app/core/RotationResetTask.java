/*
 * Resets the owner's camera icon rotation to 0 once it reaches a full turn either way and keeps
 * rotationDegrees in step. Example: 360 becomes 0, while 270 stays.
 */
package app.core;

class RotationResetTask implements Runnable {

		final RotationOwner owner;

		RotationResetTask(RotationOwner owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			float currentDegrees = ViewProps.getRotation(owner.cameraIcon);
			if (currentDegrees >= 360 || currentDegrees <= -360) {
				ViewProps.setRotation(owner.cameraIcon, 0.0f);
				owner.rotationDegrees = 0;
			}
		}
	}
