package app.core;

import com.prinera.cover.monitor.geofence.LatLong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocodes an address through the maps web service, for when the platform Geocoder finds nothing.
 * Blocks; run it off the UI thread.
 */
public class FallbackGeocoder {
    private static final String TAG = FallbackGeocoder.class.getName();

    private static final String GEOCODE_PATH = "/geocode/json";
    private static final String SENSOR_PARAM = "?sensor=false";
    private static final String KEY_PARAM = "&key=";
    private static final String ADDRESS_PARAM = "&address=";
    private static final String ENCODING = "utf8";

    /**
     * @return the coordinate of the first result, or null when the address has none or the
     * request fails
     */
    public LatLong geocode(String address) {
        try {
            String url = PlacesAutocomplete.getApiUrl() + GEOCODE_PATH + SENSOR_PARAM
                    + KEY_PARAM + AuthTokenTask.API_KEY
                    + ADDRESS_PARAM + URLEncoder.encode(address, ENCODING);
            JSONObject json = new JsonGetClient(url).fetch();
            if (json != null && json.getString("status").equals("OK")) {
                JSONArray results = json.getJSONArray("results");
                if (results.length() > 0) {
                    JSONObject location = results.getJSONObject(0)
                            .getJSONObject("geometry")
                            .getJSONObject("location");
                    return new LatLong(location.getDouble("lat"), location.getDouble("lng"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "error geocoding", e);
        } catch (JSONException e) {
            Logger.error(TAG, "error geocoding", e);
        }
        return null;
    }
}
