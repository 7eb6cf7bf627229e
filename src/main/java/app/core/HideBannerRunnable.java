package app.core;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final  RotationOwner host;
    HideBannerRunnable(RotationOwner owner)
    {
        host = owner;
    }
    @Override
    public void run() {
        // The banner layout may not exist yet; hiding is then skipped.
        if (host.bannerToastLayout != null) {
            host.bannerToastLayout.setVisibility(View.GONE);
        }
    }
}
