/*
 * Builds and starts intents that open other apps, the home screen, the call log or the camera,
 * through one lazily created singleton. On construction it scans installed packages and stores
 * each package's launch intent in a map keyed by package name. getLaunchIntent reads that map
 * before asking PackageManager. When startIntent fails to start an intent, it hands off to
 * retryStart, which drops the package's entry, resolves a fresh intent and stores it only after
 * that intent starts. The dialer package is sent to the call log instead, and an extra carries its
 * package name so a retry can still find it.
 */
package app.core;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.widget.Toast;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.UnusualEvent;

import java.util.List;
import java.util.Map;

public class AppLauncher {
	private static final String TAG = AppLauncher.class.getName();

	private static AppLauncher instance;
	/**
	 * Maps package name to launch intent. It is filled at construction, pruned by
	 * invalidateCachedIntent, refilled by retryStart after a successful start, and set to null by
	 * release.
	 */
	private Map<String, Intent> intentCache = MapFactory.newMap();
	/**
	 * Caps how many recent tasks startIntent searches for an existing task of the target package.
	 */
	private static final int RECENT_TASK_LIMIT = 6;
	/**
	 * Extra key holding the dialer package on the call-log intent, whose getPackage() is null;
	 * startIntent and retryStart read it in that case.
	 */
	private static final String PSEUDO_PACKAGE_EXTRA = "psuedo_packagename_extra";

	/**
	 * Synchronized so two threads cannot both see null and each build an instance with its own
	 * full package scan.
	 */
	public synchronized static AppLauncher getInstance() {
		if (instance == null) {
			instance = new AppLauncher();
		}
		return instance;
	}

	private AppLauncher() {
		cacheLaunchIntents();
	}

	/**
	 * Clears the singleton so the next getInstance builds a new instance with a fresh package
	 * scan.
	 */
	public synchronized void release() {
		if (instance != null) {
			intentCache = null;
			instance = null;
		}
	}

	private void cacheLaunchIntents() {
		PackageManager pm = LSApplication.context.getPackageManager();
		// Flag 0 lists every installed application, including ones without a launcher activity;
		// those yield a null launch intent and are not stored.
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		for (ApplicationInfo curApp : apps) {
			Intent launchIntent = pm.getLaunchIntentForPackage(curApp.packageName);
			if (launchIntent != null) {
				intentCache.put(curApp.packageName, launchIntent);
			}
		}
	}

	/**
	 * The dialer check runs first, so the dialer always opens the call log even if a cached intent
	 * exists for it. A cache miss falls through to PackageManager, but that result is not stored
	 * here; only retryStart writes entries back. The result is null for a package with no launch
	 * activity.
	 */
	public Intent getLaunchIntent(String applicationPackage) {
		String dialerPackage = PackageUtils.getDialerPackage();
		if (applicationPackage.equals(dialerPackage)) {
			Intent callLogIntent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
			callLogIntent.putExtra(PSEUDO_PACKAGE_EXTRA, dialerPackage);
			// NEW_TASK lets the intent be started from a non-Activity context such as the
			// application context.
			callLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return callLogIntent;
		}

		if (intentCache.containsKey(applicationPackage)) {
			return intentCache.get(applicationPackage);
		}

		PackageManager pm = LSApplication.context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(applicationPackage);
		return launchIntent;
	}

	/**
	 * Resolves the default home activity and pins it as the explicit component, taking the
	 * activity class from the resolution. The package comes from PackageUtils' cached launcher
	 * when PackageUtils accepts the resolved package; otherwise the cache is cleared and the
	 * resolved package is used. Example: resolved package B not accepted, so the component becomes
	 * B plus the resolved class. If nothing resolves, the intent stays implicit.
	 */
	public Intent getHomeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		PackageManager pm = LSApplication.context.getPackageManager();
		ResolveInfo res = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		String cachedPackage = PackageUtils.getLauncherPackage();

		Logger.debug(TAG, "launcher resolved to " + cachedPackage);

		if (res != null && res.activityInfo != null) {
			ActivityInfo ai = res.activityInfo;

			if (!PackageUtils.isLauncherPackage(ai.packageName)) {
				Logger.info(TAG, "Cached launcher package is stale, invalidating!");
				PackageUtils.clearLauncherPackage();
				cachedPackage = ai.packageName;
			}

			ComponentName cn = new ComponentName(cachedPackage, ai.name);
			intent.setComponent(cn);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}

	/**
	 * Dropping the entry makes the next getLaunchIntent for this package ask PackageManager again.
	 */
	private void invalidateCachedIntent(String packageName) {
		if (intentCache.containsKey(packageName)) {
			Logger.debug(TAG, "Invalidating cached intent for " + packageName);
			intentCache.remove(packageName);
		}
	}

	/**
	 * With replace set and an intent naming a package, it first looks for a running recent task
	 * whose base activity belongs to that package and brings that task forward instead of starting
	 * a new activity. Otherwise, or when no task matches, it starts the intent, and any exception
	 * leads to retryStart.
	 */
	public void startIntent(Context context, Intent intent, boolean replace) {
		if (replace) {
			String taskPackage = intent.getPackage();

			// moveTaskToFront exists only from Honeycomb (API 11), hence the version gate.
			if (taskPackage != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RecentTaskInfo> rti = am.getRecentTasks(RECENT_TASK_LIMIT, 0);
				if (rti != null && rti.size() > 0) {
					for (ActivityManager.RecentTaskInfo cur : rti) {
						Intent curIntent = cur.baseIntent;
						if (curIntent != null && curIntent.getComponent() != null
								&& taskPackage.equals(curIntent.getComponent().getPackageName()) && cur.id > 0) {
							Logger.debug(TAG, "Launching via moveTaskToFront");
							am.moveTaskToFront(cur.id, 0);
							return;
						}
					}
				}
			}
		}

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.error(TAG, "safeStartExternalActivity:Got ActivityNotFoundException, attempting to recover.");
			retryStart(context, intent);
		} catch (SecurityException e) {
			Logger.error(TAG, "safeStartExternalActivity:Got SecurityException, attempting to recover.");
			retryStart(context, intent);
		} catch (Exception e) {
			Logger.error(TAG, "safeStartExternalActivity: Got an unhandled exception, attempting to recover.");
			String appPackage = intent.getPackage();
			if (appPackage == null) {
				appPackage = intent.getStringExtra(PSEUDO_PACKAGE_EXTRA);
			}
			// Only this catch-all posts an UnusualEvent; the two named exceptions are just logged
			// before the retry.
			EventBusHelper.postUnusual(new UnusualEvent(TAG, e));
			retryStart(context, intent);
		}
	}

	/**
	 * Makes one recovery attempt. It drops the cached entry, then rebuilds through
	 * getLaunchIntent, which now asks PackageManager or rebuilds the call-log intent for the
	 * dialer. A rebuilt intent that starts is written back to the cache. A second failure is
	 * posted as an event, and a long toast names the app by its label, or "That app" when the
	 * label cannot be read.
	 */
	private void retryStart(Context context, Intent launchIntent) {
		String appPackage = launchIntent.getPackage();
		if (appPackage == null) {
			appPackage = launchIntent.getStringExtra(PSEUDO_PACKAGE_EXTRA);
		}
		if (appPackage == null) {
			Logger.error(TAG, "Intent names no package, cannot refresh it.");
			return;
		}
		Logger.error(TAG, "Cached intent was invalid, attempting to refresh");
		invalidateCachedIntent(appPackage);
		Intent refreshedLaunch = getLaunchIntent(appPackage);
		if (refreshedLaunch == null) {
			Logger.error(TAG, "Refreshed intent was null, probably removed the app.");
			return;
		}
		// addFlags keeps any flags already on the rebuilt intent.
		refreshedLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(refreshedLaunch);
			intentCache.put(appPackage, refreshedLaunch);
		} catch (Exception e) {
			Logger.error(TAG, "Refreshed intent is still throwing an exception, just failing.");
			EventBusHelper.postUnusual(new UnusualEvent(TAG, e));

			PackageManager pm = LSApplication.context.getPackageManager();
			String appName = "That app";
			try {
				if (pm != null) {
					ApplicationInfo ai = pm.getApplicationInfo(appPackage, 0);
					appName = pm.getApplicationLabel(ai).toString();
				}
			} catch (android.content.pm.PackageManager.NameNotFoundException e1) {
				// nothing to do
			}
			Toast.makeText(LSApplication.context,
					appName + " " + context.getString(R.string.error_cant_launch_app),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Branches on PackageUtils.getCameraAction(). When it returns the
	 * MediaStore.ACTION_IMAGE_CAPTURE constant itself, the camera package's launch intent is
	 * fetched fresh, with its cache entry dropped first. Any other non-null action gets a bare
	 * intent with that action. A null action, or a camera package with no launch intent, gives
	 * null.
	 */
	public Intent getCameraIntent() {
		Intent intent = null;
		Logger.debug("Launching camera", "getting launch intent");
		String action = PackageUtils.getCameraAction();
		if (action == MediaStore.ACTION_IMAGE_CAPTURE) {
			String cameraPackage = PackageUtils.getCameraPackage();
			invalidateCachedIntent(cameraPackage);
			intent = getLaunchIntent(cameraPackage);
			if (intent != null) {
				// setFlags replaces the launch intent's existing flags; SINGLE_TOP keeps a camera
				// activity already on top from being stacked again.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else if (action != null) {
			intent = new Intent(action);
			String cameraPackage = PackageUtils.getCameraPackage();
			// On one specific device model with the stock camera package, the intent is pinned to
			// that package's CameraEntry activity.
			if (cameraPackage.equals("com.android.camera") && Build.MODEL.equals("HTC One")) {
				ComponentName cn = new ComponentName(cameraPackage, "com.android.camera.CameraEntry");
				intent.setComponent(cn);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
