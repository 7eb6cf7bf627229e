/*
 * Click handler for the PIN-timeout promo banner. It opens the promo video landing screen with the
 * PIN-timeout texts, video and settings intents, schedules a PostClickTask after 500 ms on the
 * owner's UI handler, hides the banner and dismisses its tip.
 */
package app.core;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.promo.PromoVideoLandingActivity;

class PinTimeoutPromoClickListener implements View.OnClickListener {
    final RotationOwner owner;

    PinTimeoutPromoClickListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Parcelable[] settingsParcelables = SettingsIntents.getSettingsIntents();
        Intent intent = PromoVideoLandingActivity.createIntent(LSApplication.context, R.string.promo_pintimeout_title,
                R.string.promo_pintimeout_message, R.string.promo_pintimeout_buttontitle,
                R.string.promo_pintimeout_videoid, R.drawable.promo_pin_video, settingsParcelables);
        intent.putExtra("EXTRA_LAUNCHED_FROM_LS", true);
        this.owner.getContext().startActivity(intent);
        owner.uiHandler.postDelayed(new PostClickTask(this), 500);
        this.owner.hideBanner();
        // The tag is cleared after dismissal so that a later click does not dismiss the same tip
        // again.
        if (this.owner.bannerTag != null) {
            TipManager.dismissTip(this.owner.bannerTag);
            this.owner.bannerTag = null;
        }
    }
}
