package app.core;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.util.List;
import java.util.Map;

/**
 * Device detection utility methods.
 */
public class DeviceUtils {

	/**
	 * Minimum API level for reading KeyguardManager.isKeyguardSecure(). Below it, getKeyguardState
	 * falls back to the pin code override preference.
	 */
	public static final int KEYGUARD_API_LEVEL = 16;

	public static final String BUILD_TYPE_DIRECT = "direct";
	public static final String MANUFACTURER_HTC = "htc";

	public static final String TAG = DeviceUtils.class.getName();

	/**
	 * Transient storage for the current time, to avoid excessive allocation in
	 * {@link #getTimeAgo}.
	 */
	private static Time cachedNow = new Time();

	/**
	 * Cached display size, filled lazily by getDisplayWidth/getDisplayHeight. A zero component
	 * means "not measured yet". Once nonzero, a component is never measured again.
	 */
	private static Point sDisplaySize = new Point();

	/**
	 * Convert dp units to pixels based on display density.
	 * 
	 * @param context
	 *            Context from which to load DisplayMetrics.
	 * @param units
	 *            Number of dp.
	 * @return Number of px.
	 */
	public static int dpToPx(Context context, final int units) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px. Negative results are truncated toward zero instead.
		return (int) (units * scale + 0.5f);
	}

	/***
	 * Find all views that have a value set for the given tag ID, and place
	 * references to them in the supplied {@link Map}, keyed by that value.
	 * 
	 * @param collector
	 *            Container to fill with the results. Cannot be null.
	 * @param tag
	 *            The ID of the tag to inspect.
	 * @param root
	 *            The view to recurse.
	 */
	public static void collectTaggedViews(
			final Map<String, List<View>> collector, final int tag,
			final ViewGroup root) {
		// Checked before recursing so a null map fails at once, even when no view carries the tag.
		if (collector == null) {
			throw new NullPointerException(
					"map parameter must be non-null!");
		}

		// Recurse the ViewGroup and index all tagged views.
		final int numChildren = root.getChildCount();
		// Only descendants of root are inspected, never root itself. A child group is searched
		// before its own tag is read, so its descendants land in the lists ahead of it.
		for (int identity = 0; identity < numChildren; identity++) {
			final View view = root.getChildAt(identity);
			if (view instanceof ViewGroup) {
				collectTaggedViews(collector, tag, (ViewGroup) view);
			}
			// The tag value must be a String; any other type throws ClassCastException.
			String value = (String) view.getTag(tag);
			if (value != null) {
				List<View> list = collector.get(value);
				if (list == null) {
					list = ListFactory.newList();
				}
				list.add(view);

				// Re-putting an existing list is harmless; it only matters when the list was just
				// created.
				collector.put(value, list);
			}
		}
	}

	/**
	 * A strategy to get the ideal icon size based on display density.
	 * 
	 * in pixels
	 */
	public static int getIconSize(Context context) {
		int displayDensity = context.getResources().getDisplayMetrics().densityDpi;
		int iconSize;

		// Only exact densityDpi matches hit a bucket. Any other density, e.g. 213 or 640, uses the
		// fallback dimension.
		switch (displayDensity) {
		case 120:
			iconSize = 36;
			break;
		case 160:
			iconSize = 54;
			break;
		case 240:
			iconSize = 80;
			break;
		case 320:
			iconSize = 120;
			break;
		case 480:
			iconSize = 180;
			break;
		default:
			// The fallback reads the application's resources, not the context passed in.
			iconSize = LSApplication.instance.getResources()
					.getDimensionPixelSize(R.dimen.unhandled_dpi_icon_size);
		}

		return iconSize;
	}

	/**
	 * A strategy to get the ideal icon padding based on display density.
	 * 
	 * in pixels
	 */
	public static Point getIconPadding(Context context) {
		int displayDensity = context.getResources().getDisplayMetrics().densityDpi;
		Point padding;

		switch (displayDensity) {
		case 120:
			padding = new Point(18, 6);

			break;
		case 160:
			padding = new Point(27, 13);

			break;

		case 240:
			padding = new Point(40, 20);

			break;
		case 320:
			padding = new Point(60, 30);

			break;
		case 480:
			padding = new Point(90, 45);

			break;
		default:
			int verticalFallback = LSApplication.instance.getResources()
					.getDimensionPixelSize(R.dimen.unhandled_dpi_icon_padding_vertical);
			// Horizontal padding is twice the vertical, as in the 240, 320 and 480 buckets. E.g. a
			// fallback of 10 px gives Point(20, 10).
			padding = new Point(2 * verticalFallback, verticalFallback);
		}

		return padding;
	}

	public static int getContactIconSize(Context context) {
		final int displayDensity = context.getResources().getDisplayMetrics().densityDpi;
		// Returned unchanged for unmatched densities, after logging an error.
		int iconSize = 36;
		switch (displayDensity) {
		case 120:
			iconSize = 48;
			break;
		case 160:
			iconSize = 72;
			break;
		case 240:
			iconSize = 96;
			break;
		case 320:
			iconSize = 144;
			break;
		case 480:
			iconSize = 144;
			break;
		default:
			Logger
					.error(TAG, "Unhandled display density passed to getContactIconSize.");
		}
		return iconSize;
	}

	public static int getDisplayWidth() {
		if (sDisplaySize.x == 0) {
			// One measurement fills both x and y, so this also serves the next getDisplayHeight
			// call.
			measureDisplaySize(sDisplaySize);
		}
		return sDisplaySize.x;
	}

	public static int getDisplayHeight() {
		if (sDisplaySize.y == 0) {
			measureDisplaySize(sDisplaySize);
		}
		return sDisplaySize.y;
	}

	// Display.getSize is not available before API 13, so use deprecated getWidth/getHeight functions there
	@SuppressWarnings("deprecation")
	public static void measureDisplaySize(Point displaySize) {
		WindowManager wm = (WindowManager) LSApplication.instance
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 13) {
			d.getSize(displaySize);
			Logger.debug(TAG, "Calculated display size (Modern method): "
					+ displaySize);
		} else {
			displaySize.set(d.getWidth(), d.getHeight());
			Logger.debug(TAG,
					"Calculated display size (Deprecated method): "
							+ displaySize);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isViewAttached(View view) {
		if (view == null) {
			return false;
		}
		// View.isAttachedToWindow exists from API 19. Before that, a non-null window token means
		// the view is attached.
		if (getSdkVersion() >= Build.VERSION_CODES.KITKAT /* 19 */) {
			return view.isAttachedToWindow();
		} else {
			return view.getWindowToken() != null;
		}
	}

	/**
	 * Calculates the time elapsed between a previous time and now, and returns
	 * a formatted string in either long- or short-form.
	 * 
	 * @param then
	 *            A time to compare to now.
	 * @param style
	 *            Instance of the enum {@link TimeStyle} corresponding to a
	 *            desired format choice.
	 * @return A displayable string representing the time span between {@code
	 *         then} and now.
	 */
	public static String getTimeAgo(Time then, TimeStyle style) {
		// Reuses one shared static Time, so calls must not overlap across threads.
		cachedNow.setToNow();

		long thenMillis = then.toMillis(false);
		long nowMillis = cachedNow.toMillis(false);
		// A then in the future gives a negative span, which falls into the seconds branch, e.g.
		// "-5 sec ago".
		long elapsedMs = nowMillis - thenMillis;

		Logger.debug(TAG, "Time: " + thenMillis + " " + nowMillis + " "
				+ elapsedMs);
		// Integer division truncates: 59 999 ms gives "59 sec", 119 999 ms gives "1 min", and
		// anything from 60 to 119 minutes is "1 hour".
		if (elapsedMs < 60000) { // Less than a minute
			if (style == TimeStyle.Long) {
				return (elapsedMs / 1000) + " sec ago";
			} else {
				return (elapsedMs / 1000) + " sec";
			}
		} else if (elapsedMs < 3600000) { // Less than an hour
			if (style == TimeStyle.Long) {
				return (elapsedMs / 60000) + " min ago";
			} else {
				return (elapsedMs / 60000) + " min";
			}
		} else if (elapsedMs < 7200000) { // Less than two hours
			if (style == TimeStyle.Long) {
				return "1 hour ago";
			} else {
				return "1 hr";
			}
		} else {
			// Day branches compare calendar days (Julian day numbers), not 24-hour spans. Something
			// 3 hours ago just after midnight reports as yesterday.
			final int dayDiff = Time.getJulianDay(nowMillis, cachedNow.gmtoff)
					- Time.getJulianDay(thenMillis, cachedNow.gmtoff);
			if (dayDiff == 0) { // Earlier today
				if (style == TimeStyle.Long) {
					return (elapsedMs / 3600000) + " hours ago";
				} else {
					return (elapsedMs / 3600000) + " hrs";
				}
			} else if (dayDiff == 1) { // Yesterday
				if (style == TimeStyle.Long) {
					// %l pads single-digit hours with a space, which trim() removes.
					return then.format("%l:%M%P Yesterday").trim();
				} else {
					// The pattern has no conversions, so it returns "1 day" literally.
					return then.format("1 day").trim();
				}
			} else { // Two or more days ago
				if (style == TimeStyle.Long) {
					return dayDiff + " days ago";
				} else {
					return dayDiff + " days";
				}
			}
		}
	}

	public enum TimeStyle {
		Long, Short
	}

	public static String getLongTimeAgo(Time then) {
		return getTimeAgo(then, TimeStyle.Long);
	}

	/**
	 * Format a time interval in the largest possible way into brief form.
	 * 
	 * @param length
	 *            Millisecond count
	 * @return English-formatted String
	 */
	public static String formatDuration(long length) {
		// Each step truncates, e.g. 90 min gives "1 hrs" and 47 h gives "1 days".
		long seconds = length / 1000;

		if (seconds < 60) {
			return seconds + " sec";
		}

		long minutes = seconds / 60;

		if (minutes < 60) {
			return minutes + " min";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + " hrs";
		}
		return (hours / 24) + " days";
	}

	/* SDK utils */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Fetched on first use and only on API 16 or later.
	 */
	private static KeyguardManager keyguardManager = null;

	public static boolean isKeyguardSecure() {
		return getKeyguardState() == KeyguardState.ENABLED;
	}

	/**
	 * Get the user's keyguard state. Below API level 16 the state is read
	 * from the pin code override preference.
	 * 
	 * @return An instance of {@link KeyguardState}.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static KeyguardState getKeyguardState() {
		boolean isEnabled = false;
		if (getSdkVersion() >= KEYGUARD_API_LEVEL) {
			if (keyguardManager == null) {
				keyguardManager = (KeyguardManager) LSApplication.instance
						.getSystemService(Context.KEYGUARD_SERVICE);
			}
			isEnabled = keyguardManager.isKeyguardSecure();
		} else {
			// The preference key comes from a string resource. A missing preference reads as
			// disabled.
			isEnabled = PreferenceManager.getDefaultSharedPreferences(
					LSApplication.instance).getBoolean(
					LSApplication.instance.getString(
							R.string.PREF_PIN_CODE_OVERRIDE), false);
		}

		return isEnabled ? KeyguardState.ENABLED : KeyguardState.DISABLED;
	}

	/**
	 * This enum is used to simplify the pin-code state of the local device.
	 * 
	 */
	public enum KeyguardState {
		DISABLED, ENABLED
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setLayerTypeSafe(View view, int layerType, Paint paint) {
		// View.setLayerType exists from API 11. Older versions and null views are silently
		// ignored.
		if (Build.VERSION.SDK_INT > 10 && view != null) {
			view.setLayerType(layerType, paint);
		}
	}

	private static Boolean releaseBuild = null;

	public static boolean isReleaseBuild() {
		// Resource values are read once and cached for the life of the process.
		if (releaseBuild == null) {
			releaseBuild = LSApplication.instance.getResources()
					.getBoolean(R.bool.release_build);
		}

		return releaseBuild;
	}

	private static Boolean directBuild = null;

	public static boolean isDirectBuild() {
		if (directBuild == null) {
			String buildType = LSApplication.instance.getResources()
					.getString(R.string.build_type);
			// Case-sensitive match against "direct".
			directBuild = buildType.equals(BUILD_TYPE_DIRECT);
		}

		return directBuild;
	}

	private static Boolean alphaBuild = null;

	public static boolean isAlphaBuild() {
		if (alphaBuild == null) {
			alphaBuild = LSApplication.instance.getResources()
					.getBoolean(R.bool.alpha_build);
		}

		return alphaBuild;
	}

	public static boolean isInCall() {
		TelephonyManager telManager = (TelephonyManager) LSApplication.instance
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Any non-idle state, ringing or off-hook, counts as in a call.
		return telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	public static boolean isHtcDevice() {
		// Case-insensitive, so "HTC" and "htc" both match.
		return android.os.Build.MANUFACTURER.equalsIgnoreCase(MANUFACTURER_HTC);
	}
}
