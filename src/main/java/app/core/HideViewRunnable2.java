package app.core;

import android.view.View;

class HideViewRunnable2 implements Runnable {
    final  RotationOwner host;
    HideViewRunnable2(RotationOwner owner)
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
