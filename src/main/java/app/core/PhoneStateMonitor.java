/*
 * Singleton telephony listener that, once startListening subscribes it, reacts to call-state and
 * cell-location callbacks. For calls, ringing hides the LSOS overlay if it is showing, and the
 * following idle state restores it. If the call was never taken off hook, idle also posts a
 * NamedString with the caller number on the bus. For cells, each callback is reduced to a string
 * id. Only a change against lastCellId schedules a debounced AddressChangeNotifier on the
 * main-looper handler, and that notifier receives the previous id.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.prinera.cover.LSApplication;
import com.prinera.cover.ui.o.LSOS;

/**
 * Tracks the call state and cell location changes.
 */
public class PhoneStateMonitor extends PhoneStateListener {
    private static final String TAG = PhoneStateMonitor.class.getName();
    private static final long CELL_DEBOUNCE_MS = 500;

    /**
     * ringing and callAnswered form a small state machine: RINGING sets ringing, OFFHOOK turns it
     * into callAnswered, and IDLE resolves and clears whichever one is set.
     */
    private boolean ringing;
    private boolean callAnswered;

    private int callState;
    private String callerNumber;
    /**
     * Set at RINGING from the overlay state and cleared by restoreLockscreen, so the overlay is
     * restarted at most once per call.
     */
    private boolean lsosWasShowing;

    /**
     * Id of the last accepted cell, formatted cid:operator on GSM or baseStationId:networkId on
     * CDMA; null until a valid cell is seen.
     */
    String lastCellId;

    private static PhoneStateMonitor INSTANCE = new PhoneStateMonitor();
    /**
     * Bound to the main looper, so the scheduled notifiers run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static PhoneStateMonitor getInstance() {
        return INSTANCE;
    }

    public void startListening() {
        TelephonyManager telephonyManager = (TelephonyManager) LSApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    public void stopListening() {
        TelephonyManager telephonyManager = (TelephonyManager) LSApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        // pass 0
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Stored for every state before branching so that isCallIdle reflects the latest callback.
        callState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            Logger.info(TAG, "Ringing :" + incomingNumber);
            ringing = true;
            callerNumber = incomingNumber;
            // hide the overlay while ringing and remember to restore it afterwards
            lsosWasShowing = LSOS.isOverlayShown();
            if (lsosWasShowing && LSOS.getInstance() != null) {
                LSOS.getInstance().hideOverlay(false);
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            //Device call state: Off-hook. At least one call exists that is dialing, active, or on hold, and no calls are ringing or waiting.
            if (ringing) {
                ringing = false;
                callerNumber = "";
                // Only reached after RINGING, so the later IDLE restores the overlay through the
                // callAnswered branch instead of reporting a missed call; OFFHOOK without RINGING
                // changes neither flag.
                callAnswered = true;
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            //Device call state: No activity.
            Logger.info(TAG, "Phone Idle");
            // Ringing still set at IDLE means OFFHOOK never came, so the call is treated as
            // missed.
            if (ringing) {
                restoreLockscreen();
                
                ringing = false;
                Logger.info(TAG, "Missed call");
                // callerNumber still holds the number from RINGING here, because only the OFFHOOK
                // branch clears it.
                EventBusHelper.getBus().post(new NamedString(callerNumber));
            } else if (callAnswered) {
                callAnswered = false;
                restoreLockscreen();
            }
        }
    }

    private void restoreLockscreen() {
        if (lsosWasShowing) {
            lsosWasShowing = false;
            LSOS.startOverlay(1);
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        Logger.info(TAG, "cell location changed notice");
        super.onCellLocationChanged(location);

        String latestId = null;
        TelephonyManager telephonyManager = (TelephonyManager) LSApplication.context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = telephonyManager.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            if (location instanceof GsmCellLocation) {
                GsmCellLocation l = (GsmCellLocation) location;
                if (l != null) {
                    // A cid of -1 marks an unknown location; returning early keeps lastCellId and
                    // schedules nothing.
                    if (l.getCid() == -1) {
                        return;
                    }
                    latestId = l.getCid() + ":" + telephonyManager.getNetworkOperator();
                }
            }
        } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation l = (CdmaCellLocation) location;
                if (l != null) {
                    if (l.getBaseStationId() == -1) {
                        return;
                    }
                    latestId = l.getBaseStationId() + ":" + l.getNetworkId();
                }
            }
        }

        // Going from null to an id, from an id to a different id, or from an id to null all count.
        // The null case covers other phone types or a location of the wrong class. Equal ids, or
        // null to null, do not count.
        boolean significantChange = false;

        if (latestId != null && lastCellId == null) {
            significantChange = true;
        } else if (latestId == null && lastCellId != null) {
            significantChange = true;
        } else if (latestId != null && lastCellId != null && !latestId.equals(lastCellId)) {
            significantChange = true;
        }

        if (significantChange) {
            // The previous id is captured before lastCellId is overwritten and is handed to the
            // scheduled notifier.
            String oldAddress = lastCellId;
            lastCellId = latestId;
            Logger.info(TAG, "Significant change, cellid: " + lastCellId);
            scheduleCellChange(oldAddress);
        }
    }

    public boolean isCallIdle() {
        // Before any callback callState is 0, which equals CALL_STATE_IDLE, so this reports idle
        // at first.
        return callState == TelephonyManager.CALL_STATE_IDLE;
    }

    public void scheduleCellChange(String oldAddress) {
        // drop a still pending notification before posting the new one
        handler.removeCallbacksAndMessages(null);
        // Example: two significant changes 200 ms apart cancel the first notifier, so only one
        // runs, 500 ms after the second.
        handler.postDelayed(new AddressChangeNotifier(this, oldAddress), CELL_DEBOUNCE_MS);
    }
}
