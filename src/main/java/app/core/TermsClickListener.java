package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the terms of service in a browser.
 */
public class TermsClickListener implements View.OnClickListener {

	final WelcomeEmailActivity activity;

	public TermsClickListener(WelcomeEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WelcomeEmailActivity.termsUrl)));
	}
}
