package app.core;

/**
 * Runs when the window has slid back to full screen.
 */
class ReturnedToFullscreenTask implements Runnable {
    final RotationOwner owner;

    ReturnedToFullscreenTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.returnedToFullscreen();
    }
}
