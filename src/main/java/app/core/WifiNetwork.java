/*
 * A value type for one wifi access point. It is built from a scan result, from explicit fields, or
 * from just an SSID for a user-added network, and round-trips as a JSON object through toString
 * and fromJson.
 */
package app.core;

import android.net.wifi.ScanResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiNetwork {
  public final String ssid;
  public final String bssid;
  public final int frequency;
  public final boolean user;

  public WifiNetwork(String ssid, String bssid, int freq) {
    this.ssid = ssid;
    this.bssid = bssid;
    this.frequency = freq;
    this.user = false;
  }

  public WifiNetwork(String ssid, String bssid, int freq, boolean user) {
    this.ssid = ssid;
    this.bssid = bssid;
    this.frequency = freq;
    this.user = user;
  }

  /**
   * The SSID-only form marks the network as user-added, with a null BSSID and frequency -1.
   */
  public WifiNetwork(String ssid) {
    this.ssid = ssid;
    this.bssid = null;
    this.frequency = -1;
    this.user = true;
  }

  public WifiNetwork(ScanResult scanResult) {
    this.ssid = scanResult.SSID;
    this.bssid = scanResult.BSSID;
    this.frequency = scanResult.frequency;
    this.user = false;
  }

  private static final String KEY_SSID = "SSID";
  private static final String KEY_BSSID = "BSSID";
  private static final String KEY_FREQ = "FREQ";
  private static final String KEY_USER = "USER";

  private static final String LOG_TAG = WifiNetwork.class.getName();

  public static WifiNetwork fromJson(String str) {
    try {
      JSONObject json = new JSONObject(str);
      String ssid = json.getString(KEY_SSID);
      String bssid = null;
      // BSSID is optional on read, so an entry written without one loads back with a null bssid.
      if (json.has(KEY_BSSID)) {
        bssid = json.getString(KEY_BSSID);
      }
      // FREQ and USER are required; if either is missing or mistyped, the method logs the error
      // and returns null.
      int freq = json.getInt(KEY_FREQ);
      boolean user = json.getBoolean(KEY_USER);
      return new WifiNetwork(ssid, bssid, freq, user);
    } catch (JSONException e) {
      Logger.error(LOG_TAG, "JSON problem", e);
      return null;
    }
  }

  @Override
  public String toString() {
    JSONObject json = new JSONObject();
    try {
      // A null bssid is left out of the JSON, since org.json's put with a null value removes the
      // key; fromJson treats the missing key as null.
      json.put(KEY_SSID, ssid)
          .put(KEY_BSSID, bssid)
          .put(KEY_FREQ, frequency)
          .put(KEY_USER, user);
    } catch (JSONException e) {
      // On failure, the partly built object is still turned into a string and returned.
      Logger.error(LOG_TAG, "JSON problem", e);
    }
    return json.toString();
  }

}
