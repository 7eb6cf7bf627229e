package app.core;

/**
 * Runs when a pulled view has slid off screen in PIN mode: the cover is dismissed.
 */
class PullUnlockRunnable implements Runnable {
    final RotationOwner owner;

    PullUnlockRunnable(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onCoverDismissed();
    }
}
