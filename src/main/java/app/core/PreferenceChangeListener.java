/*
 * Reacts to shared-preference changes by telling the context monitor what changed. Home or work
 * location edits are reported with cause WIFI. Toggling Bluetooth driving detection first updates
 * the environment supplier, then reports cause BLUETOOTH. Other keys are ignored.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	PreferenceChangeListener(ContextMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Context ctx = LSApplication.context;
		if (key.equals(ctx.getString(R.string.PREF_HOME_LOCATION)) ||
			key.equals(ctx.getString(R.string.PREF_WORK_LOCATION)))
		{
			monitor.notifyContextChanged(ContextChangedEvent.Cause.WIFI);
		}
		else if (key.equals(ctx.getString(R.string.PREF_BT_DRIVING_DETECTION_ENABLED))) {
			// A missing value counts as enabled.
			EnvironmentSupplier.getInstance().setBtDrivingEnabled(prefs.getBoolean(key, true));
			monitor.notifyContextChanged(ContextChangedEvent.Cause.BLUETOOTH);
		}
	}

	final ContextMonitor monitor;
}
