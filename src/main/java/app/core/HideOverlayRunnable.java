package app.core;

class HideOverlayRunnable implements Runnable {
    final RotationOwner controller;

    HideOverlayRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Calls triggerUnlock with 0f on the controller each time it runs.
        controller.triggerUnlock(0f);
    }
}
