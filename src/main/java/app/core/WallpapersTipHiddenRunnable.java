package app.core;

import android.view.View;

/**
 * Runs when the set-wallpapers tip has faded out.
 */
class WallpapersTipHiddenRunnable implements Runnable {
    final RotationOwner owner;

    WallpapersTipHiddenRunnable(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setWallpapersTip.setVisibility(View.GONE);
    }
}
