package app.core;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.promo.PromoVideoLandingActivity;

/**
 * The music tip: the promo screen for notification access opens, the banner hides and the tip is
 * dismissed.
 */
class ActivateMusicTipListener implements View.OnClickListener {
    final RotationOwner owner;

    ActivateMusicTipListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Parcelable[] settingsParcelables = SettingsIntents.getNotificationIntents();
        Intent intent = PromoVideoLandingActivity.createIntent(LSApplication.context, R.string.promo_musiccontrols_title,
                R.string.promo_musiccontrols_message, R.string.promo_musiccontrols_buttontitle,
                R.string.promo_musiccontrols_videoid, R.drawable.promo_pin_video, settingsParcelables);
        intent.putExtra("EXTRA_LAUNCHED_FROM_LS", true);
        owner.getContext().startActivity(intent);
        owner.uiHandler.postDelayed(new HideOverlayRunnable(owner), 500L);
        owner.hideBanner();
        if (owner.bannerTag != null) {
            TipManager.dismissTip(owner.bannerTag);
            owner.bannerTag = null;
        }
    }
}
