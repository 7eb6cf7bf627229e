/*
 * Represents a wallpaper stored as two image files that share a path prefix, a full image and a
 * thumbnail. Full and preview loads run a FileBitmapLoadTask with this object as callback, so a
 * successful load reaches the listener through onFileBitmapLoaded, while a failure is only logged.
 * Two instances are equal when their prefixes match.
 */
package com.prinera.cover.wallpapers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prinera.cover.R;

import app.core.FileBitmapLoadTask;
import app.core.Logger;

public class WallpaperCustom extends WallpaperBase implements FileBitmapLoadTask.Callback {

    public static final String REGULAR_SUFFIX = "_full.jpg";
    public static final String THUMBNAIL_SUFFIX = "_thumb.jpg";
    private static final String TAG = WallpaperCustom.class.getName();
    private static final int PREVIEW_DOWNSAMPLE_STEPS = 2;
    private static final int LOADING_IMAGE_ID = R.drawable.wpc_channel;


    /**
     * Joined with a suffix to form the file path, so the prefix "p" loads "p_full.jpg" and
     * "p_thumb.jpg".
     */
    private String filePrefix;


    public WallpaperCustom(String filePrefix) {

        this.filePrefix = filePrefix;
    }


    @Override
    public boolean isValid() {

        // Always true, so a stored custom preference passes the validity check even when its files
        // are gone; a missing file only shows up later through onFileBitmapFailed.
        return true;
    }


    @Override
    public void loadBitmapInto(View view) {

        if (view instanceof ImageView) {
            new FileBitmapLoadTask((ImageView) view, this).execute(filePrefix + REGULAR_SUFFIX);
        }
    }


    @Override
    public void loadPreviewBitmapInto(View view) {

        if (view instanceof ImageView) {
            new FileBitmapLoadTask((ImageView) view, this, Bitmap.Config.RGB_565, PREVIEW_DOWNSAMPLE_STEPS).execute(filePrefix + REGULAR_SUFFIX);
        }
    }


    @Override
    public void loadPreviewThumbnailBitmapInto(View view, int x, int y) {

        // Shows the placeholder drawable first and passes no callback, so thumbnail loads never
        // notify the listener.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(LOADING_IMAGE_ID);
            new FileBitmapLoadTask((ImageView) view, null, Bitmap.Config.RGB_565, PREVIEW_DOWNSAMPLE_STEPS).execute(filePrefix + THUMBNAIL_SUFFIX);
        }
    }


    @Override
    public int getSetNameResourceId() {

        return R.string.wallpaper_set_custom;
    }


    @Override
    public boolean equals(Object other) {

        if (other == this) {
            return true;
        }

        if (!(other instanceof WallpaperCustom)) {
            return false;
        }

        WallpaperCustom rhs = (WallpaperCustom) other;
        return filePrefix.equals(rhs.filePrefix);
    }


    @Override
    public int hashCode() {

        int hash = 17;

        if (filePrefix != null) {
            // With a prefix the hash is 17 + 31 * 17 plus the prefix hash, which is 544 plus the
            // prefix hash; without a prefix it stays 17.
            hash += 31 * hash + filePrefix.hashCode();
        }

        return hash;
    }


    @Override
    public void onFileBitmapLoaded() {

        if (listener != null) {
            listener.onWallpaperDidLoad();
        }
    }


    @Override
    public void onFileBitmapFailed() {

        Logger.error(TAG, "Custom wallpaper bitmap failed to load... might not exist on filesystem");
    }
}
