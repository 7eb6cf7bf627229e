/*
 * Second-stage wallpaper listener, installed by WallpaperLoadListener just before the bitmap load
 * into the thumbnail view. When the wallpaper loads, it shows the image view, detaches itself from
 * both the new and the current wallpaper, and restarts the fade-in on the thumbnail view. Last, it
 * makes the parent's preference the controller's current wallpaper.
 */
package app.core;

import android.view.View;

import com.prinera.cover.wallpapers.WallpaperBase;

class WallpaperFadeListener implements WallpaperBase.Listener {
    final WallpaperLoadListener parent;

    WallpaperFadeListener(WallpaperLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onWallpaperDidLoad() {
        parent.imageView.setVisibility(View.VISIBLE);
        parent.preference.wallpaper.setWallpaperLoadingListener(null);
        // The old wallpaper's listener is cleared before currentWallpaper is replaced on the last
        // line of this method.
        parent.controller.currentWallpaper.wallpaper.setWallpaperLoadingListener(null);
        parent.animation.reset();
        parent.thumbnailView.clearAnimation();
        parent.thumbnailView.startAnimation(parent.controller.bgFadeInAnim);
        parent.controller.currentWallpaper = parent.preference;
    }

    @Override
    public void onWallpaperThumbnailDidLoad() {

    }
}
