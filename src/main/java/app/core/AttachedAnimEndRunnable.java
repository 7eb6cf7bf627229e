package app.core;

/**
 * Runs when the views attached to a pulled icon have slid back: their animator is dropped.
 */
class AttachedAnimEndRunnable implements Runnable {
    final RotationOwner owner;
    final String tag;

    AttachedAnimEndRunnable(RotationOwner owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.pullTargetAnimators.remove(tag);
    }
}
