/*
 * Static helpers that fill the summary lines of a PreferenceActivity's settings and restyle
 * preference row views. Each setter finds a preference through the string resource of its key and
 * reads a value. That value comes from StringCipher.readPref, a plain pref string, or a
 * GeoConfig's address, coordinates or saved Wi-Fi networks. The setter shows the value, or a
 * default string resource when the value is empty. applyPreferenceStyle works on a row's view
 * separately and only changes padding, fonts and margins.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.cover.R;
import com.prinera.cover.monitor.geofence.LatLong;

import java.util.Set;

public class PreferenceSummaries {
	private static final String TAG = PreferenceSummaries.class.getName();

	/**
	 * Reads the stored value under the key named by prefId but writes to the preference named by
	 * summaryId, so the two may differ. target is not null-checked, so summaryId must name an
	 * existing preference.
	 */
	static void setSummaryFromPref(PreferenceActivity activity, SharedPreferences prefs, int prefId, int summaryId, int defaultId) {
		String value = StringCipher.readPref(prefs, activity.getString(prefId));
		Preference target = activity.findPreference(activity.getString(summaryId));
		if (!StringUtils.isEmpty(value)) {
			target.setSummary(value);
		} else {
			target.setSummary(activity.getString(defaultId));
		}
	}

	/**
	 * Same as setSummaryFromPref, but the stored key is passed as a literal string rather than a
	 * resource id.
	 */
	static void setSummaryFromKey(PreferenceActivity activity, SharedPreferences prefs, String key, int summaryId, int defaultId) {
		String value = StringCipher.readPref(prefs, key);
		Preference target = activity.findPreference(activity.getString(summaryId));
		if (!StringUtils.isEmpty(value)) {
			target.setSummary(value);
		} else {
			target.setSummary(activity.getString(defaultId));
		}
	}

	/**
	 * Priority runs from a non-empty address, to shortened coordinates, to the default; a missing
	 * preference is ignored.
	 */
	public static void setLocationSummary(PreferenceActivity activity, GeoConfig config, int prefId, int defaultId) {
		Preference target = activity.findPreference(activity.getString(prefId));
		if (target == null) {
			return;
		}

		if (config != null) {
			String address = config.getAddress();
			LatLong latLong = config.getLatLong();
			if (!StringUtils.isEmpty(address)) {
				target.setSummary(address);
			} else if (latLong != null) {
				target.setSummary(latLong.getShortenedLatLongString());
			} else {
				target.setSummary(defaultId);
			}
		} else {
			target.setSummary(defaultId);
		}
	}

	/**
	 * The row is enabled and summarised only when Wi-Fi is on and a config exists. Otherwise only
	 * the wiki variant disables the row and shows the setup plea. Example: with Wi-Fi off and wiki
	 * false, nothing changes. target is not null-checked.
	 */
	public static void setWifiSummary(PreferenceActivity activity, GeoConfig config, int prefId, int defaultId, boolean wiki) {
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		Preference target = activity.findPreference(activity.getString(prefId));
		if (wifiManager.isWifiEnabled() && config != null) {
			target.setEnabled(true);
			Set<WifiNetwork> savedAccessPoints = config.getSavedWifi();
			if (savedAccessPoints != null && savedAccessPoints.size() > 0) {
				target.setSummary(formatSsidList(savedAccessPoints, wiki));
			} else {
				String defaultMessage = activity.getString(defaultId);
				target.setSummary(defaultMessage);
			}
		} else {
			if (wiki) {
				target.setEnabled(false);
				target.setSummary(activity.getString(R.string.settings_wifi_setup_plea));
			}
		}
	}

	/**
	 * Joins SSIDs in the set's iteration order, with newlines when wiki is true and ", "
	 * otherwise. Example: networks home and work give "home, work"; an empty set gives an empty
	 * string.
	 */
	public static String formatSsidList(Set<WifiNetwork> savedAccessPoints, boolean wiki) {
		StringBuilder sb = new StringBuilder();
		// Copied to an array so elements can be reached by index while placing separators.
		WifiNetwork[] accessPointsArray = savedAccessPoints.toArray(new WifiNetwork[savedAccessPoints.size()]);
		for (int i = 0; i < savedAccessPoints.size(); i++) {
			if (i > 0) {
				if (wiki) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			}
			sb.append(accessPointsArray[i].ssid);
		}

		return sb.toString();
	}

	/**
	 * Reads the plain pref string, not through StringCipher, and maps it to a ringer label. It
	 * logs instead of failing when the target preference is missing.
	 */
	public static void setButtonSummary(PreferenceActivity activity, SharedPreferences prefs, int prefId, int summaryId, int defaultId) {
		String value = prefs.getString(activity.getString(prefId), "");
		Preference target = activity.findPreference(activity.getString(summaryId));
		if (!StringUtils.isEmpty(value)) {
			String ringerLabel = getRingerModeLabel(activity, value);
			if (!StringUtils.isEmpty(ringerLabel) && target != null) {
				target.setSummary(ringerLabel);
			} else {
				Logger.debug(TAG, "Unable to set button summaries for: " + prefId + " " + summaryId);
			}
		} else if (target != null) {
			target.setSummary(activity.getString(defaultId));
		} else {
			Logger.debug(TAG, "Unable to set button summaries for: " + prefId + " " + summaryId);
		}
	}

	/**
	 * Any value matching neither the ring nor the vibrate resource string, unknown values
	 * included, is labelled Silent.
	 */
	private static String getRingerModeLabel(PreferenceActivity activity, String setting) {
		if (setting.equals(activity.getString(R.string.ringer_mode_ring))) {
			return "Ringer on";
		} else if (setting.equals(activity.getString(R.string.ringer_mode_vibrate))) {
			return "Vibrate";
		}
		return "Silent";
	}

	/**
	 * Gives a row the settings look: left padding from resources, a large regular-font title, and
	 * a small book-font summary with 1.4x line spacing and a resource top margin.
	 */
	public static void applyPreferenceStyle(Context context, View view) {
		TextView title = (TextView) view.findViewById(android.R.id.title);
		TextView summary = (TextView) view.findViewById(android.R.id.summary);

		Resources r = context.getResources();
		int sumHorizMargin = r.getDimensionPixelOffset(R.dimen.settings_preference_summary_left_padding);
		// Only the left padding is replaced; the other three sides keep their values.
		view.setPadding(sumHorizMargin, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		view.requestLayout();

		if (title != null) {
			title.setTextAppearance(context, R.style.SettingsTextAppearance_Large);
			int titleFlags = Paint.SUBPIXEL_TEXT_FLAG;
			// OR-ing keeps the paint flags the view already had.
			title.setPaintFlags(title.getPaintFlags() | titleFlags);
			Typeface typeface = FontLoader.loadFont(context, R.string.regular_font_name);
			title.setTypeface(typeface);
		}

		if (summary != null) {
			summary.setTextAppearance(context, R.style.SettingsTextAppearance_Small);
			int summaryFlags = Paint.SUBPIXEL_TEXT_FLAG;
			summary.setPaintFlags(summary.getPaintFlags() | summaryFlags);
			Typeface summaryTypeface = FontLoader.loadFont(context, R.string.book_font_name);
			summary.setTypeface(summaryTypeface);
			// Adds no extra pixels and multiplies line height by 1.4.
			summary.setLineSpacing(0, 1.4f);

			int sumVertMargin = r.getDimensionPixelOffset(R.dimen.settings_preference_summary_top_margin);
			ViewGroup.LayoutParams lp = summary.getLayoutParams();
			// The margin is set only for RelativeLayout or LinearLayout params; each branch
			// replaces the top margin and keeps left, right and bottom. Other layout params keep
			// their margins.
			if (lp instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
				rlp.setMargins(rlp.leftMargin, sumVertMargin, rlp.rightMargin, rlp.bottomMargin);
				summary.setLayoutParams(rlp);
				summary.requestLayout();
			} else if (lp instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
				llp.setMargins(llp.leftMargin, sumVertMargin, llp.rightMargin, llp.bottomMargin);
				summary.setLayoutParams(llp);
				summary.requestLayout();
			}
		}
	}
}
