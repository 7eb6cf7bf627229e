package app.core;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.prinera.cover.R;

import java.util.Collections;
import java.util.List;

public class ShareIntentBuilder {

	private static final String TAG = ShareIntentBuilder.class.getName();

	public interface IntentFactory {
		public Intent create();
	}

	/**
	 * Creates a share chooser that has the ability to display and properly handle multiple apps.
	 *
	 * @param data The initial intent to use for retrieving list of compatible apps
	 * @param dataUri The URI corresponding to the data content being shared.
	 * @param excludePackages packages left out of the chooser
	 * @param factory creates the intent for each app
	 * @return the chooser intent
	 */
	public static Intent createShareChooser(
			Context context,
			Intent data,
			Uri dataUri,
			List<String> excludePackages,
			IntentFactory factory) {
		//Track the apps available that are able to consume the intent
		List<Intent> sendDataApps = ListFactory.newList();

		//Check all apps that can open this
		PackageManager packageManager = context.getPackageManager();
		// Only activities that match with MATCH_DEFAULT_ONLY are offered as share targets.
		List<ResolveInfo> otherApps = packageManager.queryIntentActivities(data, PackageManager.MATCH_DEFAULT_ONLY);

		//Build intents for all non-excluded applications
		if (!otherApps.isEmpty()) {
			// Sorting by display name fixes the order in which the targets appear in the chooser.
			if (otherApps.size() > 1) {
				//Order by display name
				Collections.sort(otherApps, new ResolveInfo.DisplayNameComparator(packageManager));
			}

			// Each target that is not excluded gets a fresh intent from the factory, pinned to its
			// package. When the activity name is known, the intent is pinned to that exact
			// component.
			for (ResolveInfo app : otherApps) {
				if (app.activityInfo != null&&!excludePackages.contains(app.activityInfo.packageName)) {
					final String appPackageName = app.activityInfo.packageName;
					Logger.debug(TAG, "Found activity " + appPackageName);

					//Build an intent from the factory, locked to the specific app
					Intent appIntent = factory.create();
					appIntent.setPackage(appPackageName);
					if (app.activityInfo.name != null) {
						appIntent.setComponent(new ComponentName(appPackageName, app.activityInfo.name));
					}
					sendDataApps.add(appIntent);
				}else if(app.serviceInfo != null && !excludePackages.contains(app.serviceInfo.packageName)) {
					Logger.debug(TAG, "Found service " + app.serviceInfo.packageName);

					//Build an intent from the factory, locked to the specific app
					Intent appIntent = factory.create();
					appIntent.setPackage(app.activityInfo.packageName);
					sendDataApps.add(appIntent);
				} else {
					Logger.debug(TAG, "Unprocessed ResolveInfo: " + app.describeContents());
				}
			}
		}

		//Convert all of the apps to Intents to send into someone else's chooser
		//The last one will be used for the chooser itself, so the rest must be converted to
		//a simple array
		Intent finalShareIntent =
				Intent.createChooser(
						sendDataApps.isEmpty() ? factory.create() : sendDataApps.remove(sendDataApps.size() - 1),
						context.getString(R.string.share_with));

		// EXTRA_INITIAL_INTENTS places the remaining intents at the front of the chooser's list.
		finalShareIntent.putExtra(
				Intent.EXTRA_INITIAL_INTENTS,
				sendDataApps.toArray(new Parcelable[0]));

		//Pass on the URI permission grants
		int flags = data.getFlags() & getGrantFlags();
		// Intent clip data exists from JELLY_BEAN onward; the grants are passed to the chooser
		// through it.
		if (flags != 0 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)) {
			ClipData clip = data.getClipData();
			// With no clip data, one is built from the data URI. It carries the intent's MIME
			// type, or no MIME type if the intent has none.
			if (clip == null && data.getData() != null) {
				ClipData.Item newItem = new ClipData.Item(data.getData());
				String[] mimeTypes;
				if (data.getType() != null) {
					mimeTypes = new String[] { data.getType() };
				} else {
					mimeTypes = new String[] {};
				}
				clip = new ClipData(null, mimeTypes, newItem);
			}

			// Flags are only added when there is clip data for them to apply to.
			if (clip != null) {
				Logger.debug(TAG, "Copying clip data and flags");
				finalShareIntent.setClipData(clip);
				finalShareIntent.addFlags(flags);
			}
		}

		return finalShareIntent;
	}

	public static int getGrantFlags() {
		return Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
	}
}
