package app.core;

import android.preference.Preference;

import com.prinera.cover.ui.settings.SettingsHelpActivity;

/**
 * Starts a feedback e-mail.
 */
public class HelpPreferenceClickListener implements Preference.OnPreferenceClickListener {

	final SettingsHelpActivity activity;

	public HelpPreferenceClickListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		FeedbackEmailHelper.sendFeedbackEmail(activity);
		return true;
	}
}
