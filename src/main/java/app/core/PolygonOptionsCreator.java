/*
 * Turns PolygonOptions into numbered parcel fields and back again. writeToParcelStatic writes
 * fields 1 to 9 in a fixed order inside an object header. parseFromParcel reads fields in whatever
 * order they arrive until the recorded end, skips ids it does not know, and builds the options
 * through the package-private constructor. The ids used on the two sides must match.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolygonOptionsCreator implements Parcelable.Creator
{
    public static final int VERSION_CODE = 0;

    /**
     * The position returned by beginObjectHeader must be passed to finishObjectHeader, which
     * closes the object around the fields written between them. Any new field needs the same id
     * here and in parseFromParcel.
     */
    static void writeToParcelStatic (PolygonOptions target, Parcel parcel, int flags) {
        int ptr = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, target.getVersionCode());
        ParcelWriter.writeTypedList(parcel, 2, target.getPoints(), false);
        ParcelWriter.writeList(parcel, 3, target.getRawHoles(), false);
        ParcelWriter.writeFloat(parcel, 4, target.getStrokeWidth());
        ParcelWriter.writeInt(parcel, 5, target.getStrokeColor());
        ParcelWriter.writeInt(parcel, 6, target.getFillColor());
        ParcelWriter.writeFloat(parcel, 7, target.getZIndex());
        ParcelWriter.writeBoolean(parcel, 8, target.isVisible());
        ParcelWriter.writeBoolean(parcel, 9, target.isGeodesic());
        ParcelWriter.finishObjectHeader(parcel, ptr);
    }

    public Object createFromParcel (Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray (int size) {
        return createArray(size);
    }

    public PolygonOptions parseFromParcel (Parcel parcel) {
        // End position of this object. The loop reads fields only while the parcel position lies
        // before it.
        int totalSize = ParcelReader.readObjectEnd(parcel);
        // Fields missing from the parcel keep these values, which differ from the public
        // constructor's defaults. For example, a missing stroke width gives 0 instead of 10, and a
        // missing visible flag gives false instead of true. Points stays null if field 2 is
        // absent, while holes is always a list, empty if field 3 is absent.
        int versionCode = 0;
        ArrayList points = null;
        ArrayList holes = new ArrayList();
        float strokeWidth = 0f;
        int strokeColor = 0;
        int fillColor = 0;
        float zIndex = 0f;
        boolean visible = false;
        boolean geodesic = false;

        while (parcel.dataPosition() < totalSize) {
            int fieldHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    points = ParcelReader.readTypedList(parcel, fieldHeader, LatLng.CREATOR);
                    break;
                case 3:
                    // Adds the read entries into the holes list created above rather than
                    // returning a new list.
                    ParcelReader.readList(parcel, fieldHeader, holes, getClass().getClassLoader());
                    break;
                case 4:
                    strokeWidth = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                case 5:
                    strokeColor = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 6:
                    fillColor = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 7:
                    zIndex = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                case 8:
                    visible = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 9:
                    geodesic = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                default:
                    // Passing over unknown ids lets parcels that carry extra fields still parse.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }

        // The loop stops once the position reaches or passes the end, so any inequality here means
        // the last field ran past the object's recorded size.
        if (parcel.dataPosition() != totalSize) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + totalSize, parcel);
        } else {
            return new PolygonOptions(versionCode, points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic);
        }
    }

    public PolygonOptions[] createArray (int size) {
        return new PolygonOptions[size];
    }
}
