package app.core;

/**
 * Clock tick: sets the clock and runs again at the start of the next minute.
 */
class OverlayTask implements Runnable {
    final RotationOwner owner;

    OverlayTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateClock();
        owner.postHandler.removeCallbacks(this);
        owner.postHandler.postDelayed(this, 60000L - System.currentTimeMillis() % 60000L);
    }
}
