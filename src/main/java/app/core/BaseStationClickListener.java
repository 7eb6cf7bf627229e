package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.prefs.SettingsListPreferenceMultiSelect;

/**
 * Records each ticked or unticked Wi-Fi network of the multi-choice dialog.
 */
public class BaseStationClickListener implements DialogInterface.OnMultiChoiceClickListener {

	final SettingsListPreferenceMultiSelect preference;

	public BaseStationClickListener(SettingsListPreferenceMultiSelect preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		preference.indexIsChecked[which] = isChecked;
	}
}
