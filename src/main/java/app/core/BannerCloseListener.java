/*
 * Handles a tap on the banner's close control: while a banner is showing, hides it and dismisses
 * its tip through TipManager, also snoozing the update tip on direct builds.
 */
package app.core;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {
    final RotationOwner owner;

    BannerCloseListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.bannerShowing) {
            Logger.debug(RotationOwner.TAG, "Closing banner toast");
            this.owner.hideBanner();
            if (this.owner.bannerTag != null) {
                TipManager.dismissTip(this.owner.bannerTag);
                if (DeviceUtils.isDirectBuild() && this.owner.bannerTag.equals(TipManager.TIP_UPDATE_AVAILABLE)) {
                    TipManager.snoozeUpdateTip();
                }
                // Cleared so a later tap cannot dismiss the same tip twice.
                this.owner.bannerTag = null;
            }
        }
    }
}
