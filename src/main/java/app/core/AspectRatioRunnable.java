package app.core;

/**
 * Lays a preview page out again once its aspect ratio is set.
 */
class AspectRatioRunnable implements Runnable {

    final WallpaperChooserActivity owner;
    final PreviewPage page;

    AspectRatioRunnable(WallpaperChooserActivity owner, PreviewPage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void run() {
        page.requestLayout();
    }
}
