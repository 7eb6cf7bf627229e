/*
 * Counts incoming SMS broadcasts by posting a DefaultFeature event through ThrottledEventPoster,
 * unless some PDU in the intent turns out to be a message-waiting, e-mail or status report
 * message. onReceive leaves that decision to containsClassZeroOrCphsPdu, which reads the "pdus"
 * extra, parses each entry into an SmsMessage and stops at the first match.
 */
package com.prinera.cover.monitor.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import app.core.DefaultFeature;
import app.core.Logger;
import app.core.ThrottledEventPoster;

/**
 * BroadcastReceiver that is notified of incoming SMS messages. A {@link DefaultFeature} event
 * is posted unless the PDUs contain a message-waiting indicator, e-mail or status report
 * message.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = SmsBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "SMS received");
        // An intent with no "pdus" extra, or one whose PDUs all fail to parse, gives false, so an
        // event is still posted.
        if (!containsClassZeroOrCphsPdu(intent)) {
            ThrottledEventPoster.post(new DefaultFeature());
        }
    }

    public static boolean containsClassZeroOrCphsPdu(Intent intent) {
        Object[] pduObjs;

        // Each element is cast to byte[], so an extra holding anything else throws
        // ClassCastException.
        pduObjs = (Object[]) intent.getSerializableExtra("pdus");

        if (pduObjs != null) {
            byte[][] pdus = new byte[pduObjs.length][];

            for (int i = 0; i < pduObjs.length; i++) {
                pdus[i] = (byte[]) pduObjs[i];
            }

            byte[][] pduArray = new byte[pdus.length][];
            final int pduArrayLength = pduArray.length;
            SmsMessage[] msgs = new SmsMessage[pduArrayLength];

            for (int i = 0; i < pduArrayLength; i++) {
                pduArray[i] = pdus[i];
                msgs[i] = SmsMessage.createFromPdu(pduArray[i]);
                if (msgs[i] == null) {
                    continue; // skip PDUs that could not be parsed
                }

                if (msgs[i].isCphsMwiMessage()
                        || msgs[i].isEmail()
                        || msgs[i].isStatusReportMessage()
                        || msgs[i].isMWIClearMessage()
                        || msgs[i].isMwiDontStore()
                        || msgs[i].isMWISetMessage()
                        ) {
                    // Returns at the first matching PDU, so the PDUs after it are never parsed.
                    return true;
                }
            }
        }
        // Reached for a missing extra, an empty array, or when no PDU matched.
        return false;
    }
}
