package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.core.EventBusHelper;
import app.core.Logger;
import app.core.WifiConnectionEvent;
import app.core.WifiScanEvent;

/**
 * Manifest receiver, switched on by ReceiverManager. Posts a WifiConnectionEvent when the phone
 * connects to a Wi-Fi network or loses it, and a WifiScanEvent with the results of each scan.
 */
public class WifiReceiver extends BroadcastReceiver {
    private static final String TAG = WifiReceiver.class.getName();

    /**
     * The network last reported, so the repeated broadcasts of one state are posted once. Static
     * because the system makes a new receiver for every broadcast.
     */
    private static Boolean lastConnected = null;
    private static String lastBssid = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String action = intent.getAction();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            if (info.isConnected()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                if (bssid == null && wifiInfo != null) {
                    bssid = wifiInfo.getBSSID();
                }
                String ssid = wifiInfo == null ? null : unquote(wifiInfo.getSSID());
                report(true, ssid, bssid);
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                report(false, null, null);
            }
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            EventBusHelper.getBus().post(new WifiScanEvent(wifiManager.getScanResults()));
        }
    }

    private static synchronized void report(boolean connected, String ssid, String bssid) {
        if (lastConnected != null && lastConnected == connected
                && (bssid == null ? lastBssid == null : bssid.equals(lastBssid))) {
            return;
        }
        lastConnected = connected;
        lastBssid = bssid;
        Logger.debug(TAG, connected ? "Connected to " + ssid + " " + bssid : "Wi-Fi disconnected");
        WifiConnectionEvent.State state = connected ? WifiConnectionEvent.State.CONNECTED : WifiConnectionEvent.State.DISCONNECTED;
        EventBusHelper.getBus().post(new WifiConnectionEvent(state, ssid, bssid));
    }

    /**
     * From API 17 the system puts a name that is valid text in double quotes.
     */
    static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
