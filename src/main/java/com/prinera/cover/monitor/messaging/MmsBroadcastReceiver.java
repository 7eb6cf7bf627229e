package com.prinera.cover.monitor.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.DefaultFeature;
import app.core.Logger;
import app.core.ThrottledEventPoster;

/**
 * BroadcastReceiver that is notified of incoming MMS messages and posts a
 * {@link DefaultFeature} event for each of them.
 */
public class MmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MmsBroadcastReceiver.class.getName();

    /**
     * Every MMS broadcast posts an event. Unlike the SMS receiver, no PDU in the intent is
     * inspected, so nothing is filtered out.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "MMS received");
        ThrottledEventPoster.post(new DefaultFeature());
    }
}
