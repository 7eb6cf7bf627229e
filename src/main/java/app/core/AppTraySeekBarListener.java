package app.core;

import android.widget.SeekBar;

import com.prinera.cover.ui.settings.prefs.SettingsAppTrayConfigPreference;
import com.prinera.cover.ui.settings.prefs.SettingsAppTrayConfigPreference.AppTrayConfig;

/**
 * Stores the app-tray size whenever the seek bar moves; the side is kept.
 */
public class AppTraySeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final SettingsAppTrayConfigPreference preference;

	public AppTraySeekBarListener(SettingsAppTrayConfigPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preference.saveConfig(new AppTrayConfig(progress, preference.currentConfig.side));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
