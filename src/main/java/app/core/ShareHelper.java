/*
 * Sharing helpers: one builds a send intent carrying a JPEG picture with subject and text, and the
 * other shows a dialog of social options handled by SocialPopupListener.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prinera.cover.R;

public class ShareHelper {
	private static final String TAG = ShareHelper.class.getName();
	public static final String SCREENSHOT_FILE_NAME = "cover_screenshot.jpg";
	public static final String SCREENSHOT_DIR = "com.cover.coverscreen.screenshots";
	static final String FACEBOOK_URL = "http://www.facebook.com/example_app";
	static final String GOOGLE_PLUS_URL = "https://plus.google.com/+ExampleApp";
	static final String TWITTER_URL = "http://twitter.com/example_app";
	static final int OPTION_0 = 0;
	static final int OPTION_1 = 1;
	static final int OPTION_2 = 2;
	static final int OPTION_3 = 3;

	/**
	 * The stream extra carries the picture URI and the type is image/jpeg, so only apps accepting
	 * JPEG sends match. The intent carries no chooser or flags; the caller starts it.
	 */
	static Intent createShareIntent(Context context, String subject, String message, Uri pictureUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		return intent;
	}

	public static void showShareDialog(Context context) {
		// Only a live Activity gets the dialog, because a dialog needs an activity window and a
		// finishing one cannot show it. Other contexts do nothing.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.popup_social_title));
			// Item taps go to SocialPopupListener, which receives the same context.
			builder.setItems(R.array.social_popup_options, new SocialPopupListener(context));
			builder.create().show();
		}
	}
}
