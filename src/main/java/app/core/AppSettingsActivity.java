package app.core;

import android.os.Bundle;

import com.prinera.cover.R;

/**
 * The top-level settings screen. Each entry of R.xml.preferences opens its sub-screen through the
 * entry's intent; the share entry opens the share dialog.
 */
@SuppressWarnings("deprecation")
public class AppSettingsActivity extends BaseSettingsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findPreference(getString(R.string.button_social_key)).setOnPreferenceClickListener(new PreferenceClickHandler(this));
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
