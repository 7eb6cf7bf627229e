/*
 * First-stage listener for switching wallpapers; it holds the controller, the target preference,
 * the views and the animation that WallpaperFadeListener later reads through it. When the
 * preference's wallpaper loads, it replaces its own registration with a WallpaperFadeListener and
 * then loads the bitmap into the thumbnail view, so the fade-in is left to that second listener.
 * Thumbnail callbacks do nothing.
 */
package app.core;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;

class WallpaperLoadListener implements WallpaperBase.Listener {
    final RotationOwner controller;
    final WallpaperPreferenceSupplier.Preference preference;
    final ImageView imageView;
    final Animation animation;
    final ImageView thumbnailView;

    WallpaperLoadListener(RotationOwner controller, WallpaperPreferenceSupplier.Preference preference, ImageView imageView,
                          Animation animation, ImageView thumbnailView) {
        this.controller = controller;
        this.preference = preference;
        this.imageView = imageView;
        this.animation = animation;
        this.thumbnailView = thumbnailView;
    }

    @Override
    public void onWallpaperDidLoad() {
        // The fade listener is registered before loadBitmapInto starts, so any load callback from
        // that call reaches the new listener rather than this one.
        preference.wallpaper.setWallpaperLoadingListener(new WallpaperFadeListener(this));

        preference.wallpaper.loadBitmapInto(thumbnailView);
    }

    @Override
    public void onWallpaperThumbnailDidLoad() {

    }
}
