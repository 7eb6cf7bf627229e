/*
 * Preference click handler that opens SettingsWebviewActivity on the bundled LICENSES.TXT asset,
 * started from the owning SettingsHelpActivity.
 */
package app.core;

import android.content.Intent;
import android.preference.Preference;

import com.prinera.cover.ui.settings.SettingsHelpActivity;
import com.prinera.cover.ui.settings.SettingsWebviewActivity;

public class HelpLinkClickListener implements Preference.OnPreferenceClickListener {

	final SettingsHelpActivity activity;

	public HelpLinkClickListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent webviewIntent = new Intent(activity, SettingsWebviewActivity.class);
		webviewIntent.putExtra("EXTRA_ASSET_PATH", "LICENSES.TXT");
		activity.startActivity(webviewIntent);
		// Returning true marks the click as handled, so no default preference handling follows.
		return true;
	}
}
