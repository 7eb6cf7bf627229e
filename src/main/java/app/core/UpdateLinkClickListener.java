/*
 * When the update link in the owner's banner is tapped, opens a fixed update page in the browser,
 * hides the banner, and dismisses the banner's tip if one is set.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UpdateLinkClickListener
        implements View.OnClickListener {
    final RotationOwner owner;

    UpdateLinkClickListener(RotationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // fire off the browser intent
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from the owner's context even when that context is not
        // an activity.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        browserIntent.setData(Uri.parse("http://link.example/unsupported-apk-update"));
        owner.getContext().startActivity(browserIntent);

        // ClickResetRunnable runs on the owner's ui handler 500 ms after the click.
        owner.uiHandler.postDelayed(new ClickResetRunnable(this), 500L);
        owner.hideBanner();

        // The tag is cleared after dismissal, so a later click does not dismiss the same tip
        // again.
        if (owner.bannerTag != null) {
            TipManager.dismissTip(owner.bannerTag);
            owner.bannerTag = null;
        }
    }
}
