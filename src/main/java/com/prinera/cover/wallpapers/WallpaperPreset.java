/*
 * Represents a wallpaper bundled as a drawable resource, together with a string resource naming
 * its set. It keeps the full resource names rather than numeric ids and resolves them back to ids
 * each time they are used, so a name that no longer matches a resource gives id 0 and makes
 * isValid false. Full loads set the drawable directly, while previews and thumbnails decode it
 * through BitmapLoadTask at the view size or at a requested size.
 */
package com.prinera.cover.wallpapers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prinera.cover.LSApplication;

import app.core.BitmapLoadTask;

public class WallpaperPreset extends WallpaperBase {

    private static String PACKAGE_NAME;
    private static final String TAG = WallpaperPreset.class.getName();
    private static final int PREVIEW_DOWNSAMPLE_STEPS = 1;
    private static final String TYPE_DRAWABLE = "drawable";


    private String wallpaperResourceName;
    private String setNameResourceName;


    public WallpaperPreset(int wallpaperDrawableResourceId, int setNameResourceId) {

        // getResourceName returns the fully qualified "package:type/entry" form, which is why
        // getIdentifier can later be called with null type and package.
        wallpaperResourceName = LSApplication.context.getResources().getResourceName(wallpaperDrawableResourceId);
        setNameResourceName = LSApplication.context.getResources().getResourceName(setNameResourceId);

        if (PACKAGE_NAME == null) {
            PACKAGE_NAME = LSApplication.context.getPackageName();
        }
    }


    @Override
    public boolean isValid() {

        return getWallpaperResourceId() != 0;
    }


    private int getWallpaperResourceId() {

        // getIdentifier returns 0 when no resource matches, and 0 is also returned when no name is
        // held.
        return (wallpaperResourceName == null) ? 0 : LSApplication.context.getResources().getIdentifier(wallpaperResourceName, null, null);
    }


    @Override
    public void loadBitmapInto(View view) {

        if (!(view instanceof ImageView) || wallpaperResourceName == null) {
            return;
        }

        ((ImageView) view).setImageResource(getWallpaperResourceId());

        // The drawable has already been set synchronously, so the listener is told only after the
        // image is in place.
        if (listener != null) {
            listener.onWallpaperDidLoad();
        }
    }


    @Override
    public void loadPreviewBitmapInto(View view) {

        if (!(view instanceof ImageView) || wallpaperResourceName == null) {
            return;
        }

        new BitmapLoadTask((ImageView) view, view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565, PREVIEW_DOWNSAMPLE_STEPS).execute(getWallpaperResourceId());

        // The listener is called right after the task is started, before the decode has finished.
        if (listener != null) {
            listener.onWallpaperDidLoad();
        }
    }


    @Override
    public void loadPreviewThumbnailBitmapInto(View view, int x, int y) {

        if (!(view instanceof ImageView) || wallpaperResourceName == null) {
            return;
        }

        // Decodes at the caller's x by y size rather than the view's size, and reports nothing to
        // the listener.
        new BitmapLoadTask((ImageView) view, x, y, Bitmap.Config.RGB_565, PREVIEW_DOWNSAMPLE_STEPS).execute(getWallpaperResourceId());
    }


    @Override
    public int getSetNameResourceId() {

        return LSApplication.context.getResources().getIdentifier(setNameResourceName, null, null);
    }


    @Override
    public boolean equals(Object other) {

        if (other == this) {
            return true;
        }

        if (!(other instanceof WallpaperPreset)) {
            return false;
        }

        WallpaperPreset rhs = (WallpaperPreset) other;

        return ((wallpaperResourceName == null) ? (rhs.wallpaperResourceName == null) : wallpaperResourceName.equals(rhs.wallpaperResourceName)) &&
               ((setNameResourceName == null) ? (rhs.setNameResourceName == null) : setNameResourceName.equals(rhs.setNameResourceName));
    }


    @Override
    public int hashCode() {

        int hash = 17;
        // With both names null the hash goes from 17 to 544, then to 544 + 31 * 544 = 17408.
        hash += 31 * hash + (wallpaperResourceName == null ? 0 : wallpaperResourceName.hashCode());
        hash += 31 * hash + (setNameResourceName == null ? 0 : setNameResourceName.hashCode());
        return hash;
    }
}
