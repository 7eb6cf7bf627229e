package app.core;

import com.prinera.cover.R;

class DrivingKeyListener implements AsyncLoader.LoadListener {

    final RotationOwner controller;

    DrivingKeyListener(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void onLoaded(AsyncLoader loader) {
        // Once the loader finishes, queues the driving-key text as a delayed tip.
        controller.postDelayedTip(controller.getResources().getString(R.string.button_driving_key));
    }
}
