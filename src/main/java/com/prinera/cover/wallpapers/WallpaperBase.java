/*
 * Defines the common operations of a wallpaper. Each one can check its own validity, load itself
 * at full, preview or thumbnail size into a view, and name its set through a string resource, with
 * an optional listener told when loads finish.
 */
package com.prinera.cover.wallpapers;

import android.view.View;

public abstract class WallpaperBase {

    protected Listener listener;


    public void setWallpaperLoadingListener(Listener listener) {

        this.listener = listener;
    }


    /**
     * Package-private, so only classes in this package can report loads; it does nothing when no
     * listener is set.
     */
    void reportWallpaperTaskDidComplete() {

        if (listener != null) {
            listener.onWallpaperDidLoad();
        }
    }


    void reportWallpaperThumbnailTaskDidComplete() {

        if (listener != null) {
            listener.onWallpaperThumbnailDidLoad();
        }
    }


    public abstract boolean isValid();


    public abstract void loadBitmapInto(View view);


    public abstract void loadPreviewBitmapInto(View view);


    public abstract void loadPreviewThumbnailBitmapInto(View view, int x, int y);


    public abstract int getSetNameResourceId();


    public interface Listener {

        void onWallpaperDidLoad();

        void onWallpaperThumbnailDidLoad();
    }
}
