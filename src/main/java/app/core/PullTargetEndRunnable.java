package app.core;

/**
 * Runs when the environment button and the clock have slid off screen with the pull target.
 */
class PullTargetEndRunnable implements Runnable {
    final RotationOwner owner;

    PullTargetEndRunnable(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug(RotationOwner.TAG, "Pull target slide finished");
    }
}
