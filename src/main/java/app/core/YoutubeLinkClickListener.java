package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.prinera.cover.R;
import com.prinera.cover.promo.PromoVideoLandingActivity;

/**
* Click listener for play the youtube on click
*/
public class YoutubeLinkClickListener implements View.OnClickListener {
    final PromoVideoLandingActivity activity;
    final String url;

    /** Scheme of a video id in a view intent. */
    static final String VIDEO_URI_PREFIX = "vnd.youtube:";

    public YoutubeLinkClickListener(PromoVideoLandingActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Opens the video in the phone's video app (the view intent of the video id).
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(VIDEO_URI_PREFIX + url));
        // ActivityNotFoundException means no installed app can handle the intent, so the user gets
        // a toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast is skipped while the activity is finishing, since it is leaving the
            // screen.
            if (!activity.isFinishing()) {
                Toast.makeText(activity, activity.getString(R.string.error_youtube_not_found),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
