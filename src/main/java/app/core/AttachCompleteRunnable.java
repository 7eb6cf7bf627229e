package app.core;

/**
 * Runs once the window is attached: the clock is set and starts ticking.
 */
class AttachCompleteRunnable implements Runnable {
    final RotationOwner owner;

    AttachCompleteRunnable(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.overlayTask.run();
    }
}
