package app.core;

/**
 * Posted right after KeyguardStrategyManager disabled the keyguard at screen-on. Disabling has
 * dismissed the keyguard by then; enabling it again restores it for the next screen-off without
 * showing it now.
 */
class KeyguardDismissRunnable implements Runnable {
    final KeyguardStrategyManager manager;

    KeyguardDismissRunnable(KeyguardStrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.reenableKeyguard();
    }
}
