/*
 * Forwards power connected and disconnected broadcasts by posting a matching runnable, built with
 * this receiver, to the main looper, so that work runs after onReceive returns; any other action
 * is ignored.
 */
package com.prinera.cover.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.core.PowerConnectedRunnable;
import app.core.PowerDisconnectedRunnable;

public class PowerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        Handler handler = new Handler(Looper.getMainLooper());
        if (Intent.ACTION_POWER_CONNECTED.equals(action))
        {
            handler.post(new PowerConnectedRunnable(this));
        }
        else if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
        {
            handler.post(new PowerDisconnectedRunnable(this));
        }
    }
}
