package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prinera.cover.R;

import java.io.File;

/**
 * Handles a pick in the share dialog (R.array.social_popup_options): the first three open the
 * app's social pages, the last shares the screenshot taken when the settings were opened.
 */
class SocialPopupListener implements DialogInterface.OnClickListener {

	private static final String TAG = SocialPopupListener.class.getName();

	final Context context;

	SocialPopupListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case ShareHelper.OPTION_0:
			openPage(ShareHelper.FACEBOOK_URL);
			break;
		case ShareHelper.OPTION_1:
			openPage(ShareHelper.TWITTER_URL);
			break;
		case ShareHelper.OPTION_2:
			openPage(ShareHelper.GOOGLE_PLUS_URL);
			break;
		case ShareHelper.OPTION_3:
			shareScreenshot();
			break;
		default:
			Logger.warn(TAG, "Unknown share option " + which);
			break;
		}
	}

	private void openPage(String url) {
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The screenshot is the file ScreenshotSaveTask writes.
	 */
	private void shareScreenshot() {
		File dir = new File(context.getExternalFilesDir(null), ShareHelper.SCREENSHOT_DIR);
		Uri pictureUri = Uri.fromFile(new File(dir, ShareHelper.SCREENSHOT_FILE_NAME));
		Intent share = ShareHelper.createShareIntent(context, context.getString(R.string.share_subject),
				context.getString(R.string.share_message_screenshot), pictureUri);
		start(Intent.createChooser(share, context.getString(R.string.share_with)));
	}

	private void start(Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error(TAG, "No app can handle " + intent, e);
		}
	}
}
