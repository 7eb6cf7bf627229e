/*
 * Closes the system recents panel, choosing the method by platform version.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.prinera.cover.LSApplication;

public class RecentsCloser2 {

	public static final String TOGGLE_RECENTS_ACTION = "com.android.systemui.recent.action.TOGGLE_RECENTS";

	private RecentsCloser2() {}

	public static void closeRecents() {
		Logger.debug(TAG, "Closing recents panel");
		// Above API 16, this acts only when the most recent foreground package is System UI. It
		// then posts a RecentsCloser on a new Handler to run 16 ms later.
		if (Build.VERSION.SDK_INT > 16) {
			String lastPackageOnTop = PackageUtils.getRecentPackage(false);
			Logger.debug(TAG, "Recents Lost focus to app: " + lastPackageOnTop);
			if (PackageUtils.isSystemUiPackage(lastPackageOnTop)) {
				//If systemui still has the focus, close the recents panel
				new Handler().postDelayed(new RecentsCloser(), 16L);
			}
		} else if (Build.VERSION.SDK_INT >= 14) {
			// API 14 to 16 broadcast the close-system-dialogs intent with reason closerecents.
			// Below 14, nothing happens.
			Logger.debug(TAG, "Using unsafe pre-JB 4.1 technique to close recents panel");
			Intent closeRecents = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			closeRecents.putExtra("reason", "closerecents");
			LSApplication.context.sendBroadcast(closeRecents);
		}
	}

	static final String TAG = RecentsCloser2.class.getName();
}
