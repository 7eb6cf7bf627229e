package app.core;

/**
 * Runs when the peek bounce of the window has ended: the window is back at full screen.
 */
class BounceEndTask implements Runnable {
    final RotationOwner owner;

    BounceEndTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.returnedToFullscreen();
    }
}
