package com.prinera.cover.monitor.geofence;

/**
 * Latitude/longitude struct.
 */
public class LatLong
{
    /** Latitude. */
    public double lat;

    /** Longitude. */
    public double lon;

    /**
     * Constructor.
     *
     * @param lat               double
     * @param lon               double
     */
    public LatLong(double lat, double lon)
    {
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Returns a shortened string form of a given coordinate.
     *
     * @param coordinate        double
     * @return String
     */
    private String getShortString(double coordinate)
    {
        String coordStr = String.valueOf(coordinate);
        int coordLen = coordStr.length();

        // Get the index where we should cut off this coordinate
        int index = coordStr.indexOf(".") + (coordStr.indexOf("-") == 0 ? 1 : 2);
        // Keeps the cut short of the string end: "1.5" would cut at 3 and becomes 2, giving
        // "1....".
        index = index + 1 >= coordLen ? coordLen - 1 : index;

        // Truncate and add ellipsis
        return coordStr.substring(0, index) + "...";
    }

    /**
     * Returns a shortened lat/long string with ellipses added. Meant to be friendly for report output, not for
     * subsequent de-serialization into LatLong.
     *
     * @return String
     */
    public String getShortenedLatLongString()
    {
        return getShortString(this.lat) + ", " + getShortString(this.lon);
    }

    @Override
    public String toString()
    {
        return this.lat + "," + this.lon;
    }

    /**
     * Creates a lat/long value from a comma-delimited string.
     *
     * @param s                 "lat,lon" string
     * @return LatLong, or null if the string does not have exactly two parts
     */
    public static LatLong fromString(String s)
    {
        // Reads the output of toString. A null string throws NullPointerException, and a part that
        // is not a number throws NumberFormatException.
        String[] split = s.split(",");
        if (split.length != 2)
            return null;
        return new LatLong(Double.parseDouble(split[0]), Double.parseDouble(split[1]));
    }
}
