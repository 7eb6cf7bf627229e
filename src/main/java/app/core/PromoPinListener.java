package app.core;

import android.preference.Preference;

import com.prinera.cover.R;
import com.prinera.cover.promo.PromoVideoLandingActivity;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

/**
 * Opens the PIN-timeout promo page, whose button leads to the security settings.
 */
public class PromoPinListener implements Preference.OnPreferenceClickListener {

	final SettingsHelpActivity activity;

	public PromoPinListener(SettingsHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(PromoVideoLandingActivity.createIntent(activity, R.string.promo_pintimeout_title,
				R.string.promo_pintimeout_message, R.string.promo_pintimeout_buttontitle,
				R.string.promo_pintimeout_videoid, R.drawable.promo_pin_video, SettingsIntents.getSettingsIntents()));
		return true;
	}
}
