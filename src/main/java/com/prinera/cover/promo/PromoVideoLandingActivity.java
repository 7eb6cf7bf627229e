/*
 * Shows a promo screen with a title, message, button and video thumbnail. A caller builds the
 * launch intent with createIntent, passing resource ids and an array of parcelable intents.
 * onCreate resolves the ids into strings and an image. It wires the thumbnail to a YouTube link
 * listener for the video id, the button to a listener that takes the intent array, and skip to a
 * back listener. On back, an intent flagged with EXTRA_LAUNCHED_FROM_LS starts overlay 3 and
 * finishes; any other intent gets the default back behavior.
 */
package com.prinera.cover.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import app.core.IntentFallbackClickListener;
import app.core.PromoBackClickListener;
import app.core.YoutubeLinkClickListener;

public class PromoVideoLandingActivity extends Activity {
    public static String getTag() {
        return TAG;
    }

    private static final String TAG = PromoVideoLandingActivity.class.getName();

    public static final String EXTRA_PROMO_TITLE_RESID         = "EXTRA_PROMO_TITLE_RESID";
    public static final String EXTRA_PROMO_MESSAGE_RESID       = "EXTRA_PROMO_MESSAGE_RESID";
    public static final String EXTRA_PROMO_BUTTON_TITLE_RESID  = "EXTRA_PROMO_BUTTON_TITLE_RESID";
    public static final String EXTRA_VIDEO_THUMB_RESID         = "EXTRA_VIDEO_THUMB_RESID";
    public static final String EXTRA_VIDEO_ID_RESID            = "EXTRA_VIDEO_ID_RESID";
    public static final String EXTRA_PROMO_BUTTON_INTENTS      = "EXTRA_PROMO_BUTTON_INTENTS";
    /**
     * createIntent does not set this extra, so a caller that wants the overlay-on-back behavior
     * must add it to the returned intent itself.
     */
    public static final String EXTRA_LAUNCHED_FROM_LS          = "EXTRA_LAUNCHED_FROM_LS";

    /**
     * Static, so it is shared by every instance. Each onCreate overwrites it, and the most
     * recently created instance decides back behavior for all of them.
     */
    private static boolean launchedFromLs = false;

    public static Intent createIntent(
            Context context,
            int promoTitleResId,
            int promoMessageResId,
            int promoButtonTitleResId,
            int videoIdResId,
            int videoThumbResId,
            Parcelable[] buttonIntents) {

        Intent intent = new Intent(context, PromoVideoLandingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a context that is not an
        // activity, such as an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PROMO_TITLE_RESID, promoTitleResId);
        intent.putExtra(EXTRA_PROMO_MESSAGE_RESID, promoMessageResId);
        intent.putExtra(EXTRA_PROMO_BUTTON_TITLE_RESID, promoButtonTitleResId);
        intent.putExtra(EXTRA_VIDEO_THUMB_RESID, videoThumbResId);
        intent.putExtra(EXTRA_VIDEO_ID_RESID, videoIdResId);
        // The array is stored as given and later handed unchanged to IntentFallbackClickListener
        // for the main button.
        intent.putExtra(EXTRA_PROMO_BUTTON_INTENTS, buttonIntents);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo_video_landing);

        String promoTitle;
        String promoMessage;
        String promoButtonTitle;
        String videoId;
        Parcelable[] intentsParcelableArray;
        Intent intent = getIntent();
        // Each of these extras holds a string resource id, not text. A missing extra yields 0, and
        // getString then has no resource to resolve, so all four ids must be supplied and valid.
        promoTitle =
        getString(
                intent.getIntExtra(
                        EXTRA_PROMO_TITLE_RESID, 0));
        promoMessage =
        getString(
                intent.getIntExtra(
                        EXTRA_PROMO_MESSAGE_RESID, 0));
        promoButtonTitle =
        getString(
                intent.getIntExtra(
                        EXTRA_PROMO_BUTTON_TITLE_RESID, 0));
        // The video id is itself stored as a string resource, so callers pass its resource id
        // rather than the id text.
        videoId =
        getString(
                intent.getIntExtra(
                        EXTRA_VIDEO_ID_RESID, 0));
        intentsParcelableArray =
                intent.getParcelableArrayExtra(EXTRA_PROMO_BUTTON_INTENTS);
        // Defaults to false, which keeps the normal back behavior when the extra is absent.
        launchedFromLs = intent.getBooleanExtra(EXTRA_LAUNCHED_FROM_LS, false);

        ((TextView) findViewById(R.id.promoTitle)).setText(promoTitle);
        ((TextView) findViewById(R.id.promoMessage)).setText(promoMessage);
        ((TextView) findViewById(R.id.promoButton)).setText(promoButtonTitle);
        ((ImageButton) findViewById(R.id.promoVideoButton))
                .setImageResource(intent.getIntExtra(EXTRA_VIDEO_THUMB_RESID, 0));

        findViewById(R.id.promoVideoButton)
                .setOnClickListener(new YoutubeLinkClickListener(this, videoId));
        findViewById(R.id.promoButton)
                .setOnClickListener(new IntentFallbackClickListener(this, intentsParcelableArray));
        findViewById(R.id.promoSkip)
                .setOnClickListener(new PromoBackClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Uses the static flag, so its value is the one set by the last onCreate of any instance.
        if(launchedFromLs) {
            LSOS.startOverlay(3);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
