package app.core;

import android.view.View;

/**
 * Runs when the environment panel has faded in: it no longer needs its hardware layer.
 */
class EnvPanelAnimEndTask implements Runnable {
    final RotationOwner owner;

    EnvPanelAnimEndTask(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DeviceUtils.setLayerTypeSafe(owner.environmentPanel, View.LAYER_TYPE_NONE, null);
    }
}
