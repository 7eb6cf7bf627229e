/*
 * Runnable that puts the controller's environment panel on a hardware layer each time it runs,
 * through DeviceUtils.setLayerTypeSafe with a null paint.
 */
package app.core;

import android.view.View;

class ModeSwitchRunnable implements Runnable {

    final RotationOwner controller;

    ModeSwitchRunnable(RotationOwner controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DeviceUtils.setLayerTypeSafe(controller.environmentPanel, View.LAYER_TYPE_HARDWARE,
                null);
    }
}
