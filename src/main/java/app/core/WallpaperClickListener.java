/*
 * Click handler for one wallpaper in a WallpaperAdapter. It reports the wallpaper to the adapter's
 * listener if one is set, then always forwards the view to onViewClicked.
 */
package app.core;

import android.view.View;

import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperPreset;

class WallpaperClickListener implements View.OnClickListener {
    final WallpaperAdapter owner;
    final WallpaperBase wallpaper;

    WallpaperClickListener(WallpaperAdapter owner, WallpaperBase wallpaper) {
        this.owner = owner;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onClick(View v){
        if (owner.listener != null) {
            // The cast throws ClassCastException if the wallpaper is a WallpaperBase that is not a
            // WallpaperPreset.
            owner.listener.onWallpaperSelected((WallpaperPreset) wallpaper);
        }
        owner.onViewClicked(v);
    }
}
