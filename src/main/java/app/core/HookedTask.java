package app.core;

class HookedTask extends Task {
    final HookedStep owner;
    final Task delegate;

    HookedTask(HookedStep owner, Task delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    /**
     * Runs the delegate between the owner's before and after hooks.
     */
    @Override
    public void run() {
        owner.before();
        try {
            delegate.run();
        } finally {
            // Runs even when the delegate throws, but not when before itself throws.
            owner.after();
        }
    }
}
