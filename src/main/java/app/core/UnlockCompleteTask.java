package app.core;

/**
 * Runs when the window has slid off screen for an unlock.
 */
class UnlockCompleteTask implements Runnable {
    final RotationOwner owner;

    UnlockCompleteTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onUnlockComplete();
    }
}
