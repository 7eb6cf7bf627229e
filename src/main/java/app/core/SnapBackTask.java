package app.core;

/**
 * Runs when a pressed view has snapped back into place: the other icons get their full alpha back.
 */
class SnapBackTask implements Runnable {
    final RotationOwner owner;

    SnapBackTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.restoreIconAlpha();
    }
}
