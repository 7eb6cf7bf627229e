package app.core;

import android.view.View;

/**
 * The wallpapers button of the environment panel.
 */
class SetWallpaperClickListener implements View.OnClickListener {
    final RotationOwner owner;

    SetWallpaperClickListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.launchWallpaper();
    }
}
