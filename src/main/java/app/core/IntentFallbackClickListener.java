/*
 * Click handler that tries each intent in array order and stops at the first one whose
 * startActivity call does not throw ActivityNotFoundException. If every intent fails, the click
 * only produces debug logs. An empty array does nothing.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.prinera.cover.promo.PromoVideoLandingActivity;

/**
 * Will go through the array of intents, firing startActivity() with the first intent that doesn't
 * result in ActivityNotFoundException.
 */
public class IntentFallbackClickListener implements View.OnClickListener {

    final PromoVideoLandingActivity activity;

    final Parcelable[] intents;

    public IntentFallbackClickListener(PromoVideoLandingActivity activity, Parcelable[] intents) {
        this.activity = activity;
        this.intents = intents;
    }

    @Override
    public void onClick(View v) {
        for (Parcelable parcel : intents) {
            // Every element must be an Intent; any other Parcelable makes this cast throw, and
            // that exception is not caught here.
            Intent intent = (Intent) parcel;
            try {
                activity.startActivity(intent);
                // Returning here means later intents serve only as fallbacks and are never started
                // once one succeeds.
                return;
            } catch (ActivityNotFoundException e) {
                Logger.debug(PromoVideoLandingActivity.getTag(),
                        "Got ActivityNotFoundException for intent, checking next one");
            }
        }
    }

}
