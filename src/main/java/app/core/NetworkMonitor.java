/*
 * Keeps a process-wide connectivity level up to date. start classifies the active network once and
 * then registers for connectivity broadcasts, and each broadcast reclassifies the active network.
 * updateConnectivity gathers the connection, roaming, background-data, metered, type and subtype
 * facts, and classify turns them into NONE, ACCEPTABLE or GOOD, which getConnectivity returns. The
 * level is a static volatile field, so callers see the latest write, and it stays NONE until start
 * runs.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prinera.cover.LSApplication;

/**
 * Listens for connectivity broadcasts and keeps the current connectivity level.
 */
public class NetworkMonitor extends BroadcastReceiver {

	/**
	 * Created on the first getInstance call; this same instance is registered by start and
	 * unregistered by stop.
	 */
	private static NetworkMonitor instance = null;

	public enum ConnectivityLevel {
		NONE,
		ACCEPTABLE,
        GOOD
	}

	private static final String TAG = NetworkMonitor.class.getName();

	private static volatile ConnectivityLevel connectivity = ConnectivityLevel.NONE;
	
	private NetworkMonitor() {
	}
	
	public static NetworkMonitor getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	public ConnectivityLevel getConnectivity() {
		return connectivity;
	}

	/**
	 * Reading the current network before registering sets a level right away instead of waiting
	 * for the first broadcast.
	 */
	public void start() {
		Context c = LSApplication.context;
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		updateConnectivity(c, cm, ni);
		c.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Must only follow start: unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	public void stop() {
		LSApplication.context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The broadcast names the network that changed; the level follows the active network.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		updateConnectivity(context, cm, ni);
	}

	/**
	 * This method updates the global Connectivity level for this class. This includes
	 * a call to {@link ConnectivityManager#getBackgroundDataSetting()}, which is deprecated
	 * but valid for our purposes.
	 */
	@SuppressWarnings("deprecation")
	private void updateConnectivity(Context context, ConnectivityManager cm, NetworkInfo ni) {
		// These defaults apply when there is no active network, and they make classify return
		// NONE.
		boolean connected = false;
		boolean isRoaming = false;
		boolean isBackgroundTrafficAllowed = false;
		boolean isNetworkMetered = false;
		int networkType = 0;
		int networkSubType = 0;

		if (ni != null) {
			connected = ni.isConnected();
			isRoaming = ni.isRoaming();

			networkType = ni.getType();
			networkSubType = ni.getSubtype();
			// Deprecated but valid
			isBackgroundTrafficAllowed = cm.getBackgroundDataSetting();
			// Roaming is also taken from the telephony manager, so either source reporting roaming
			// counts.
			if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming()) {
				isRoaming = true;
			}
            isNetworkMetered = isActiveNetworkMetered(cm);
		}
		connectivity = classify(connected, isRoaming, isBackgroundTrafficAllowed, isNetworkMetered, networkType,
				networkSubType);

		Logger.debug(TAG, "Connectivity: " + connectivity.toString());
	}

	/**
	 * Before API 16 only Wi-Fi counts as unmetered.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static boolean isActiveNetworkMetered(ConnectivityManager cm) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return cm.isActiveNetworkMetered();
		}
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active == null || active.getType() != ConnectivityManager.TYPE_WIFI;
	}

    /**
     * Maps the network state to a connectivity level.
     */
	public static ConnectivityLevel classify(boolean isConnected, boolean isRoaming,
			boolean isBackgroundTrafficAllowed, boolean isNetworkMetered, int networkType, int networkSubType) {

		// Worked cases, all connected with background data allowed: unmetered Wi-Fi gives GOOD;
		// metered Wi-Fi gives ACCEPTABLE; mobile LTE not roaming gives ACCEPTABLE; mobile EDGE
		// gives NONE at the type check; mobile HSPA while roaming gives NONE in the switch.
		if (!isConnected || !isBackgroundTrafficAllowed) {
			return ConnectivityLevel.NONE;
		}
		
		if (!isNetworkTypeAllowed(networkType, networkSubType)) {
			return ConnectivityLevel.NONE;
		}
		
		switch (networkType) {
		case ConnectivityManager.TYPE_WIFI:

            // A metered Wi-Fi network is treated like mobile bandwidth.
            if (isNetworkMetered) {
                return ConnectivityLevel.ACCEPTABLE;
            }
			return ConnectivityLevel.GOOD;
		case ConnectivityManager.TYPE_MOBILE:
			if (isRoaming) {
				return ConnectivityLevel.NONE;
			}
			return ConnectivityLevel.ACCEPTABLE;
		default:
			return ConnectivityLevel.NONE;
		}
	}

	/**
	 * Wi-Fi always passes and other non-mobile types never do; mobile passes only for the subtypes
	 * marked true below.
	 */
	private static boolean isNetworkTypeAllowed(int type, int subtype) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true; // Should we check for metered network?
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			// Allowed: EVDO_0, EVDO_A, EVDO_B, HSDPA, HSPA, HSUPA, HSPAP, LTE, EHRPD and UMTS.
			// Rejected: 1xRTT, CDMA, EDGE, GPRS, IDEN and any subtype not listed here.
			switch (subtype) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			default:
				return false;
			}
		}
		return false;
	}
}
