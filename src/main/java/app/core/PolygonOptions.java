/*
 * Collects a polygon's settings through chained setters that each return this: outline points,
 * holes, stroke width and colour, fill colour, z-index, visibility and the geodesic flag. The
 * object is written to a Parcel by one of two writers chosen at write time. PolygonOptionsCreator
 * rebuilds it through the package-private constructor.
 */
package app.core;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions implements Identifiable
{
    public static final PolygonOptionsCreator CREATOR = new PolygonOptionsCreator();
    /**
     * Outline vertices in the order they were added. The add methods only append. The field is
     * final, but the list it holds stays mutable and is handed out as is by getPoints.
     */
    private final List<LatLng> points;
    /**
     * Each entry is one hole, held as its own list of points. addHole appends one new list per
     * call.
     */
    private final List<List<LatLng>> holes;
    private final int versionCode;
    /**
     * These defaults hold only for instances built with the public constructor. The parsing
     * constructor overwrites every one of them with the values the creator read.
     */
    private float strokeWidth = 10f;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;
    private float zIndex = 0f;
    private boolean visible = true;
    private boolean geodesic = false;

    public PolygonOptions () {
        this.versionCode = 1;
        this.points = new ArrayList<>();
        this.holes = new ArrayList<>();
    }

    /**
     * Called by PolygonOptionsCreator. It stores the given lists as they are, so points is null
     * when the parcel carried no field 2.
     */
    PolygonOptions (int versionCode, List<LatLng> points, List rawHoles, float strokeWidth, int strokeColor,
                            int fillColor, float zIndex, boolean visible, boolean geodesic) {
        this.versionCode = versionCode;
        this.points = points;
        this.holes = rawHoles;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
    }

    public int describeContents () {
        return 0;
    }

    public void writeToParcel (Parcel dest, int flags) {
        // ApiLevelCheck.isApiLevelMet picks the writer. Both writers receive the same instance and
        // flags.
        if (ApiLevelCheck.isApiLevelMet()) {
            PolygonOptionsWriterV2.write(this, dest, flags);
        } else {
            PolygonOptionsCreator.writeToParcelStatic(this, dest, flags);
        }
    }

    public float getStrokeWidth () {
        return strokeWidth;
    }

    public int getStrokeColor () {
        return strokeColor;
    }

    public int getFillColor () {
        return fillColor;
    }

    public float getZIndex () {
        return zIndex;
    }

    public List<List<LatLng>> getHoles () {
        return holes;
    }

    public List<LatLng> getPoints () {
        return points;
    }

    public boolean isVisible () {
        return visible;
    }

    public boolean isGeodesic () {
        return geodesic;
    }

    /**
     * Returns the same list as getHoles, untyped, for the creator's writeList call.
     */
    List getRawHoles () {
        return holes;
    }

    public PolygonOptions setZIndex (float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions setFillColor (int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * Copies each element into a fresh list, so later changes to the caller's collection do not
     * reach this hole.
     */
    public PolygonOptions addHole (Iterable<LatLng> points) {
        ArrayList hole = new ArrayList();

        for (LatLng latLng : points) {
            hole.add(latLng);
        }

        holes.add(hole);
        return this;
    }

    public PolygonOptions setGeodesic (boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    int getVersionCode () {
        return versionCode;
    }

    public PolygonOptions setStrokeWidth (float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public PolygonOptions setStrokeColor (int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public PolygonOptions addAllPoints (Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }

        return this;
    }

    public PolygonOptions addPoint (LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions setVisible (boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Arrays.asList wraps the array, and addAll then copies its elements into points in argument
     * order.
     */
    public PolygonOptions addPointArray (LatLng ... points) {
        this.points.addAll(Arrays.asList(points));
        return this;
    }
}
