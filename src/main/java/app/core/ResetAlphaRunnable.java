package app.core;

class ResetAlphaRunnable implements Runnable {
    final RotationOwner controller;

    ResetAlphaRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Calls triggerUnlock with 0f on the controller each time it runs.
        controller.triggerUnlock(0f);
    }
}
