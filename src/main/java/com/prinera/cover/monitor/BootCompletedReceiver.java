package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import app.core.Logger;
import app.core.ScreenPowerReceiver;

/**
 * Does nothing after boot when the preference below is set to false.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	private static final String TAG = BootCompletedReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, "Got boot completed");
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset preference counts as enabled, as everywhere else the key is read.
		boolean prebirdEnabled = mPrefs.getBoolean(context.getString(R.string.PREF_PREBIRD_ENABLED), true);
		
		if (prebirdEnabled) {
			boolean screenOn = ScreenPowerReceiver.queryScreenOn();
			
			if (screenOn) {
				LSOS.startOverlay(1);			
			} else {
				Logger.debug(TAG, "Screen is off, not starting Cover UI");
			}
		}
	}
	
}
