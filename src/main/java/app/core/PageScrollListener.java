/*
 * Reacts to pager page changes by updating the indicator and starting the owner's exit animation.
 * It debounces variant selection by cancelling any pending selectVariantTask and reposting it with
 * the new index 500 ms later. A swipe from page 1 to 2 and on to 3 within half a second therefore
 * selects only page 3.
 */
package app.core;

class PageScrollListener implements CustomPagerLayout.PageListener {

    final WallpaperChooserActivity owner;

    PageScrollListener(WallpaperChooserActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        owner.pagerIndicator.setCurrentPage(pageIndex);
        owner.startExitAnimation();
        owner.handler.removeCallbacks(owner.selectVariantTask);
        owner.selectVariantTask.setIndex(pageIndex);
        owner.handler.postDelayed(owner.selectVariantTask, 500);
    }

    @Override
    public void onPageWidthChanged(int pageWidth) {
        owner.pagerIndicator.setPageWidth(pageWidth);
    }
}
