package app.core;

import android.content.Intent;
import android.preference.Preference;

import com.prinera.cover.ui.settings.SettingsHelpActivity;
import com.prinera.cover.ui.settings.SettingsWebviewActivity;

/**
 * Opens the help pages in the settings web view.
 */
public class FaqsListener implements Preference.OnPreferenceClickListener {

	final SettingsHelpActivity activity;

	public FaqsListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent webviewIntent = new Intent(activity, SettingsWebviewActivity.class);
		webviewIntent.putExtra(SettingsWebviewActivity.EXTERNAL_URL_EXTRA, SettingsHelpActivity.HELP_URL);
		activity.startActivity(webviewIntent);
		return true;
	}
}
