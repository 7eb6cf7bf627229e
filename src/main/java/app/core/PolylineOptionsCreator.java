/*
 * Turns PolylineOptions into numbered parcel fields and back again. writeToParcelStatic writes
 * fields 1 to 7 in a fixed order within an object header. parseFromParcel reads fields in any
 * order up to the recorded end, skips unknown ids, and checks that it stopped exactly at that end
 * before building the result.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolylineOptionsCreator implements Parcelable.Creator
{
    public static final int VERSION_CODE = 0;

    /**
     * beginObjectHeader returns a position that finishObjectHeader needs to close the object. The
     * field ids here must match the cases in parseFromParcel.
     */
    static void writeToParcelStatic (PolylineOptions target, Parcel parcel, int flags) {
        int ptr = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, target.getVersionCode());
        ParcelWriter.writeTypedList(parcel, 2, target.getPoints(), false);
        ParcelWriter.writeFloat(parcel, 3, target.getWidth());
        ParcelWriter.writeInt(parcel, 4, target.getColor());
        ParcelWriter.writeFloat(parcel, 5, target.getZIndex());
        ParcelWriter.writeBoolean(parcel, 6, target.isVisible());
        ParcelWriter.writeBoolean(parcel, 7, target.isGeodesic());
        ParcelWriter.finishObjectHeader(parcel, ptr);
    }

    public Object createFromParcel (Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray (int size) {
        return createArray(size);
    }

    public PolylineOptions parseFromParcel (Parcel parcel) {
        // Recorded end of this object, which bounds the read loop.
        int totalSize = ParcelReader.readObjectEnd(parcel);
        // Any field absent from the parcel keeps these values rather than the public constructor's
        // defaults. For example, a parcel without field 3 gives width 0, not 10, and one without
        // field 6 gives visible false. Points stays null when field 2 is missing.
        int versionCode = 0;
        ArrayList points = null;
        float width = 0f;
        int color = 0;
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
                    width = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                case 4:
                    color = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 5:
                    zIndex = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                case 6:
                    visible = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 7:
                    geodesic = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                default:
                    // Skipping unknown ids lets parcels that carry extra fields still parse.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }

        // The loop exits at or past the end, so a mismatch means the final field overran the
        // object's size.
        if (parcel.dataPosition() != totalSize) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + totalSize, parcel);
        } else {
            return new PolylineOptions(versionCode, points, width, color, zIndex, visible, geodesic);
        }
    }

    public PolylineOptions[] createArray (int size) {
        return new PolylineOptions[size];
    }
}
