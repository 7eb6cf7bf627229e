/*
 * On click, starts the welcome slideshow activity from the debug activity with an explicit intent
 * that carries no extras.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.prinera.cover.DebugActivity;

/**
 * Launch WelcomeSlideshowActivity.
 */
public class OpenActivityClickListener implements View.OnClickListener {

	final DebugActivity activity;

	public OpenActivityClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, WelcomeSlideshowActivity.class);
		activity.startActivity(intent);
	}
}
