package app.core;

import android.os.Bundle;
import android.preference.Preference;

import com.prinera.cover.R;

/**
 * The top-level settings screen. Each entry of R.xml.preferences opens its sub-screen through the
 * entry's intent; the share entry opens the share dialog.
 */
@SuppressWarnings("deprecation")
public class AppSettingsActivity extends BaseSettingsActivity {

	private static final String TAG = AppSettingsActivity.class.getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findPreference(getString(R.string.button_social_key)).setOnPreferenceClickListener(new PreferenceClickHandler(this));

		// The debugging screen is offered only in builds that are not release builds.
		if (DeviceUtils.isReleaseBuild()) {
			Preference debugging = findPreference(getString(R.string.button_debugging_key));
			if (debugging != null) {
				Logger.debug(TAG, "Release build, removing the debugging entry");
				getPreferenceScreen().removePreference(debugging);
			}
		}
	}

	@Override
	protected int getPreferencesResId() {
		return R.xml.preferences;
	}

	@Override
	protected void updatePreferences() {
		// The entries only open other screens; there are no summaries to refresh.
	}
}
