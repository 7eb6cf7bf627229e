/*
 * Reads the current battery state by registering a null receiver for the sticky battery-changed
 * broadcast, which returns the last broadcast intent. It then packs a charging flag and the charge
 * fraction into a BatteryStatus.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.prinera.cover.LSApplication;

public class BatteryStatusReader {

	private BatteryStatusReader() {}

	public static BatteryStatus getBatteryStatus() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = LSApplication.context.registerReceiver(null,
				ifilter);

		int chargeValue = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,
						-1);
		// A full battery also counts as charging.
		boolean isCharging = chargeValue == BatteryManager.BATTERY_STATUS_CHARGING
				|| chargeValue == BatteryManager.BATTERY_STATUS_FULL;
		// Level divided by scale gives a fraction rather than a percent, e.g. 45 / 100 = 0.45.
		float batteryPct = batteryStatus.getIntExtra(
						BatteryManager.EXTRA_LEVEL, -1)
						/ (float) batteryStatus.getIntExtra(
								BatteryManager.EXTRA_SCALE, -1);

		BatteryStatus.ChargeState state = isCharging ? BatteryStatus.ChargeState.CHARGING
				: BatteryStatus.ChargeState.NOT_CHARGING;
		return new BatteryStatus(state, batteryPct);
	}
}
