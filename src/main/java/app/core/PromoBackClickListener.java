package app.core;

import android.view.View;

import com.prinera.cover.promo.PromoVideoLandingActivity;

/**
 * Skip on a promo page: acts as the back key.
 */
public class PromoBackClickListener implements View.OnClickListener {

    final PromoVideoLandingActivity activity;

    public PromoBackClickListener(PromoVideoLandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
