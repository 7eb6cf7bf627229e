package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the privacy policy in a browser.
 */
public class PrivacyClickListener implements View.OnClickListener {

	final WelcomeEmailActivity activity;

	public PrivacyClickListener(WelcomeEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WelcomeEmailActivity.privacyUrl)));
	}
}
