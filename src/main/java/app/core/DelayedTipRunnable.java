package app.core;

/**
 * Opens the settings screen that a tip points at.
 */
class DelayedTipRunnable implements Runnable {
    final RotationOwner owner;
    final String tag;

    DelayedTipRunnable(RotationOwner owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void run() {
        owner.openSettingsScreen(tag);
    }
}
