package app.core;

import android.content.DialogInterface;

import com.prinera.cover.ui.settings.SettingsDrivingActivity;

/**
 * OK of the dialog that confirms motion-based driving detection: checks the box and stores it.
 */
public class DrivingConfirmListener implements DialogInterface.OnClickListener {

	final SettingsDrivingActivity activity;

	public DrivingConfirmListener(SettingsDrivingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsDrivingActivity.getDrivingCheckBox(activity).setChecked(true);
		SettingsDrivingActivity.savePreference(activity);
	}
}
