package app.core;

import android.view.View;

/**
 * Runs when a drawer slide ends: the drawer no longer needs the hardware layer it slid on.
 */
class DeferredUpdate implements Runnable {
    final AppDrawerOverlay owner;

    DeferredUpdate(AppDrawerOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DeviceUtils.setLayerTypeSafe(owner.drawerLayout, View.LAYER_TYPE_NONE, null);
    }
}
