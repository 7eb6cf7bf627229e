/*
 * Relays each alarm broadcast to the ASBE service by starting it, copying the start-logger flag
 * only when the incoming intent carries that extra.
 */
package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ASAReceiver extends BroadcastReceiver {
	
	public static final String ALARM_ACTION = "com.prinera.cover.monitor.ACTION_SCAN_APPLOGGER_ALARM";


	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, ASBE.class);
		if (intent.hasExtra(ASBE.EXTRA_START_APP_LOGGER)) {
			i.putExtra(ASBE.EXTRA_START_APP_LOGGER, true);
		}
		context.startService(i);
	}

}
