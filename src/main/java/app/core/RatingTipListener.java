package app.core;

import android.content.Intent;
import android.view.View;
import com.prinera.cover.promo.PromoRateFilterPage;

/**
 * The rating tip: the rating screen opens, the banner hides and the tip is dismissed.
 */
class RatingTipListener implements View.OnClickListener {
    final RotationOwner owner;

    RatingTipListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getContext(), PromoRateFilterPage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.getContext().startActivity(intent);
        owner.uiHandler.postDelayed(new HideOverlayRunnable(owner), 500L);
        owner.hideBanner();
        if (owner.bannerTag != null) {
            TipManager.dismissTip(owner.bannerTag);
            owner.bannerTag = null;
        }
    }
}
