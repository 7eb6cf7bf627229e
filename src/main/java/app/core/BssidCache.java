/*
 * Keeps a map from wifi network name to access point identifier, stored as one JSON string under a
 * single key in a private SharedPreferences file. The constructor loads the map once, and each
 * successful put writes the whole map back. getCurrentSsid asks the WifiManager for the live
 * connection and strips quote characters from the reported names. It records the pair the first
 * time a name is seen.
 */
package app.core;

import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.prinera.cover.LSApplication;

import java.lang.reflect.Type;
import java.util.Map;
import com.google.gson.Gson;

public class BssidCache {
    private static final String BSSID_KEY = "BSSID";
    public static final String PREFS_FILE_NAME = "BSSID_PREFS_FILE";
    private static final String TAG = BssidCache.class.getName();
    private Map<String, String> bssidMap;

    public BssidCache() {
        super();
        this.load();
    }

    private void load() {
        SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE_NAME, 0);
        String json = prefs.getString(BSSID_KEY, "");
        // Gson gives null for an empty string, which is what a first run reads, so the fallback
        // below supplies an empty map.
        this.bssidMap = (Map<String, String>) new Gson().fromJson(json, new SettingsMapLoader(this).getType());
        if(this.bssidMap == null) {
            this.bssidMap = MapFactory.create();
        }
    }

    private void save() {
        SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE_NAME, 0);
        Gson mapper = new Gson();
        Type type = new StringMapRequest(this).getType();
        String json = mapper.toJson(this.bssidMap, type);
        SharedPreferences.Editor editor = prefs.edit().putString(BSSID_KEY, json);
        // commit writes synchronously on the calling thread, so each put blocks until the
        // preferences file is written.
        editor.commit();
    }

    public void put(String ssid, String bssid) {
        // A missing identifier falls back to the name itself: put("Home", null) stores Home ->
        // Home. A null name is then dropped without saving.
        if(bssid == null) {
            bssid = ssid;
        }

        if(ssid == null) {
            return;
        }

        this.bssidMap.put(ssid, bssid);
        this.save();
    }

    public boolean contains(String ssid) {
        return this.bssidMap.containsKey(ssid);
    }

    public String get(String ssid) {
        // Unknown names yield the literal "NONE" rather than null.
        return this.bssidMap != null && this.bssidMap.containsKey(ssid) ? this.bssidMap.get(ssid) : "NONE";
    }

    public String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager)LSApplication.context.getSystemService("wifi");
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // A network id of -1 or a supplicant state other than COMPLETED means no finished
        // association, so null is returned.
        if(connectionInfo == null || (connectionInfo.getNetworkId() == -1 || connectionInfo.getSupplicantState() != SupplicantState.COMPLETED)) {
            Logger.debug(TAG, "No current wifi connection");
            return null;
        }

        Logger.debug(TAG, "Wifi connection info: " + connectionInfo.describeContents() + " and " + connectionInfo.toString());
        String ssid = connectionInfo.getSSID();
        if(ssid != null) {
            ssid = ssid.replace("\"", "");
        }

        String bssid = connectionInfo.getBSSID();
        if(bssid != null) {
            bssid = bssid.replace("\"", "");
            // Only the first identifier seen for a name is stored; later access points with the
            // same name do not replace it.
            if(!this.bssidMap.containsKey(ssid)) {
                this.put(ssid, bssid);
            }
        }

        return ssid;
    }
}
