package app.core;

import com.prinera.cover.R;

class DrivingKeyListener implements AsyncLoader.LoadListener {

    final RotationOwner controller;

    DrivingKeyListener(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void onTap(AsyncLoader loader) {
        // Once the popup is tapped, queues the driving-key text as a delayed tip.
        controller.postDelayedTip(controller.getResources().getString(R.string.button_driving_key));
    }
}
