/*
 * Shows a rating prompt with yes, no and skip choices. The first choice, or a back press, sends
 * one analytics event tagged with the current tip priority and sets actionTaken. Yes also stores a
 * preference flag and opens this app's store page. No opens a feedback email. Skip and back close
 * the page, and onResume closes it after the user returns from the store or email screen.
 */
package com.prinera.cover.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import app.core.AnalyticsReporter;
import app.core.FeedbackEmailHelper;
import app.core.TipManager;

public class PromoRateFilterPage extends Activity {
    private static final String MARKET_URL      = "market://details?id=";
    private static final String PLAY_STORE_URL  = "http://play.google.com/store/apps/details?id=";

    /**
     * Set by the first choice and kept only in this instance. It limits analytics to one event per
     * page and tells onResume to close the page.
     */
    private boolean actionTaken = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promo_pleaserate);

        if(!actionTaken) {
            AnalyticsReporter.sendEventWithProperty("likecover_shown", "rating_delay", String.valueOf(TipManager.getTipPriority()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After yes or no has started another screen, coming back here closes the page instead of
        // showing the prompt again.
        if(actionTaken) {
            dismiss();
        }
    }

    public void yesClicked(View view) {
        if(!actionTaken) {
            AnalyticsReporter.sendEventWithProperty("likecover_yes",
                    "rating_delay", String.valueOf(TipManager.getTipPriority()));

            PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit().putBoolean("pref_hu", true).apply();

            actionTaken = true;
        }

        Uri marketLink = Uri.parse(MARKET_URL + LSApplication.context.getPackageName());
        Intent iMarket = new Intent(Intent.ACTION_VIEW, marketLink);
        // The market scheme is tried first. If no installed app handles it,
        // ActivityNotFoundException is thrown and the same listing is opened through the web URL.
        try {
            startActivity(iMarket);
        } catch(ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + LSApplication.context.getPackageName())));
        }
    }

    public void noClicked(View view) {
        if(!actionTaken) {
            AnalyticsReporter.sendEventWithProperty("likecover_no", "rating_delay", String.valueOf(TipManager.getTipPriority()));
            actionTaken = true;
        }

        // The email is sent on every tap, not just the first, and the page closes through onResume
        // when the user comes back.
        FeedbackEmailHelper.sendFeedbackEmail(this);
    }

    public void skipClicked(View view) {
        if(!actionTaken) {
            AnalyticsReporter.sendEventWithProperty("likecover_skip", "rating_delay", String.valueOf(TipManager.getTipPriority()));
            actionTaken = true;
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        if(!actionTaken) {
            AnalyticsReporter.sendEventWithProperty("likecover_skip", "rating_delay", String.valueOf(TipManager.getTipPriority()));
            actionTaken = true;
        }

        dismiss();
    }

    private void dismiss() {
        // Starts overlay 3 before finishing, so the overlay is requested while this activity is
        // still alive.
        LSOS.startOverlay(3);
        finish();
    }
}
