package app.core;

import com.prinera.cover.monitor.geofence.LatLong;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** Helpers to get the distance between two geographical points */
public class GeoUtils {
    private static final String TAG = GeoUtils.class.getName();

    private static final DateTimeFormatter formatter = DateTimeFormat.mediumDateTime();

    /** @return The great-circle distance in meters between two points on the earth. */
    public static float distanceMeters(LatLong p1, LatLong p2) {
        // Haversine formula on a sphere of this radius; e.g. points 1 degree of latitude apart
        // give about 111,195 m.
        final double earthRadiusKm = 6371;

        final double deltaLat = Math.toRadians(p2.lat - p1.lat);
        final double deltaLon = Math.toRadians(p2.lon - p1.lon);

        final double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2) +
                Math.cos(Math.toRadians(p1.lat)) * Math.cos(Math.toRadians(p2.lat)) *
                        Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        float dKm = (float) (earthRadiusKm * c);
        return 1000 * dKm;
    }

    public static Set<WifiNetwork> parseSet(String json) {
        Set<WifiNetwork> networks = StringSets.newSet();
        // A JSONException stops parsing and returns the entries read so far; entries that fromJson
        // returns null for are skipped.
        try {
            JSONArray networksJson = new JSONArray(json);
            for (int index = 0; index < networksJson.length(); ++index) {
                WifiNetwork ap = WifiNetwork.fromJson(networksJson.getString(index));
                if (null != ap) {
                    networks.add(ap);
                }
            }
        } catch (JSONException exc) {
            Logger.error(TAG, "JSON problem", exc);
        }
        return networks;
    }

    public static String toJson(Set<WifiNetwork> set) {
        JSONArray networksJson = new JSONArray();
        for (WifiNetwork ap : set) {
            // parseSet reads each string back through WifiNetwork.fromJson, so toString and
            // fromJson must use the same format.
            networksJson.put(ap.toString());
        }
        return networksJson.toString();
    }

    public static String formatTime(long timeMs) {
        return formatter.print(timeMs);
    }
}
