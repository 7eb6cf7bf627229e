package app.core;

import android.widget.RadioGroup;

import com.prinera.cover.R;
import com.prinera.cover.ui.settings.prefs.SettingsAppTrayConfigPreference;
import com.prinera.cover.ui.settings.prefs.SettingsAppTrayConfigPreference.AppTrayConfig;

/**
 * Stores the app-tray side when the left or right button is checked; the size is kept.
 */
public class AppTraySideListener implements RadioGroup.OnCheckedChangeListener {

	final SettingsAppTrayConfigPreference preference;

	public AppTraySideListener(SettingsAppTrayConfigPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		DrawerController.DrawerSide side = (checkedId == R.id.sideLeftButton) ? DrawerController.DrawerSide.LEFT
				: DrawerController.DrawerSide.RIGHT;
		preference.saveConfig(new AppTrayConfig(preference.currentConfig.size, side));
	}
}
