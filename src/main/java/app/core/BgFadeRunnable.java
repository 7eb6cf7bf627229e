package app.core;

import android.view.View;
import com.prinera.cover.R;

/**
 * Runs when the new wallpaper has faded in: the crossfade copy of the old one is removed and the background
 * goes back to its hardware layer.
 */
class BgFadeRunnable implements Runnable {
    final RotationOwner owner;

    BgFadeRunnable(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeExtraneousViews();
        DeviceUtils.setLayerTypeSafe(owner.findViewById(R.id.backgroundContainer), View.LAYER_TYPE_HARDWARE, null);
    }
}
