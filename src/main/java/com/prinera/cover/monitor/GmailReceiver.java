package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinera.cover.l.event.serializable.ContextChangedEvent;

import app.core.ContextMonitor;
import app.core.Logger;

/**
 * Manifest receiver, switched on by ReceiverManager. The mail app announces a change of its unread
 * counts with PROVIDER_CHANGED on its gmail-ls content; that is a change of context.
 */
public class GmailReceiver extends BroadcastReceiver {
    private static final String TAG = GmailReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "Mail changed: " + intent.getData());
        ContextMonitor.getInstance().notifyContextChanged(ContextChangedEvent.Cause.GMAIL);
    }
}
