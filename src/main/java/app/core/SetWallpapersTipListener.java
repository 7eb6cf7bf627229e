package app.core;

import android.view.View;

/**
 * The set-wallpapers tip: it is dismissed and the wallpaper chooser opens.
 */
class SetWallpapersTipListener implements View.OnClickListener {
    final RotationOwner owner;

    SetWallpapersTipListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismissSetWallpapersTip();
        owner.launchWallpaper();
    }
}
