/*
 * After an exit animation ends it logs, and it resets the owner's thumbnails unless the owner's
 * entering flag is set.
 */
package app.core;

class ExitAnimationRunnable implements Runnable {
    final WallpaperChooserActivity owner;

    ExitAnimationRunnable(WallpaperChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug(WallpaperChooserActivity.TAG, "exit animation finished normally");
        if (!this.owner.entering) {
            this.owner.resetThumbnails();
        }
    }
}
