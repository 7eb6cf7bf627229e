package app.core;

import android.widget.ImageView;

import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;
import com.prinera.cover.wallpapers.WallpaperPreset;

/**
 * Stores the picked preset for the scene on show and shows it in that scene's preview.
 */
class ThumbnailSelectListener implements WallpaperAdapter.OnSelectThumbnailListener {

    final WallpaperChooserActivity owner;

    ThumbnailSelectListener(WallpaperChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onWallpaperSelected(WallpaperPreset wallpaper) {
        int index = owner.selectedIndex;
        Logger.debug(WallpaperChooserActivity.TAG, "Preset selected for " + owner.variants.get(index));
        WallpaperPreferenceSupplier.savePreference(owner.variants.get(index), wallpaper);
        wallpaper.loadPreviewBitmapInto((ImageView) owner.backgroundPager.getChildAt(index));
    }
}
