/*
 * Collects a polyline's settings through chained setters that each return this: points, width,
 * colour, z-index, visibility and the geodesic flag. The object is written to a Parcel by one of
 * two writers chosen at write time. PolylineOptionsCreator rebuilds it through the package-private
 * constructor.
 */
package app.core;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions implements Identifiable
{
    public static final PolylineOptionsCreator CREATOR = new PolylineOptionsCreator();
    /**
     * Vertices in the order they were added. The add methods only append, and getPoints hands out
     * this same mutable list.
     */
    private final List<LatLng> points;
    private final int versionCode;
    /**
     * These defaults apply only to the public constructor. The parsing constructor replaces each
     * of them with the parsed value.
     */
    private float width = 10f;
    private int color = Color.BLACK;
    private float zIndex = 0f;
    private boolean visible = true;
    private boolean geodesic = false;

    public PolylineOptions () {
        this.versionCode = 1;
        this.points = new ArrayList();
    }

    /**
     * Used by PolylineOptionsCreator. The list is stored as given, so points is null when the
     * parcel had no field 2.
     */
    PolylineOptions (int versionCode, List points, float width, int color, float zIndex,
                             boolean visible, boolean geodesic) {
        this.versionCode = versionCode;
        this.points = points;
        this.width = width;
        this.color = color;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
    }

    public int describeContents () {
        return 0;
    }

    public void writeToParcel (Parcel dest, int flags) {
        // ApiLevelCheck.isApiLevelMet decides which of the two writers serializes this instance.
        if (ApiLevelCheck.isApiLevelMet()) {
            PolylineOptionsWriterV2.write(this, dest, flags);
        } else {
            PolylineOptionsCreator.writeToParcelStatic(this, dest, flags);
        }
    }

    public float getZIndex () {
        return zIndex;
    }

    public boolean isVisible () {
        return visible;
    }

    public boolean isGeodesic () {
        return geodesic;
    }

    public int getColor () {
        return color;
    }

    public float getWidth () {
        return width;
    }

    public List<LatLng> getPoints () {
        return points;
    }

    public PolylineOptions setZIndex (float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions setGeodesic (boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    int getVersionCode () {
        return versionCode;
    }

    public PolylineOptions setWidth (float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setColor (int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions addAllPoints (Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }

        return this;
    }

    public PolylineOptions addPoint (LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions setVisible (boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Arrays.asList wraps the varargs array, and addAll copies its elements into points in order.
     */
    public PolylineOptions addPointArray (LatLng ... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }
}
