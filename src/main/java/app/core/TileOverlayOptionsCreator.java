/*
 * Turns TileOverlayOptions into parcel fields 1 to 4 (version, delegate binder, visible, z-index)
 * and back again. The parser reads fields in any order until the recorded end, skips unknown ids,
 * checks that it ended exactly there, and then lets the package-private constructor rebuild the
 * tile provider from the binder.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class TileOverlayOptionsCreator implements Parcelable.Creator
{
    public static final int VERSION_CODE = 0;

    static void writeToParcelStatic (TileOverlayOptions target, Parcel parcel, int flags) {
        int ptr = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, target.getVersionCode());
        // Writes the delegate's binder rather than the provider, because only the binder can cross
        // the parcel. It is null when no provider was set.
        ParcelWriter.writeIBinder(parcel, 2, target.getDelegateBinder(), false);
        ParcelWriter.writeBoolean(parcel, 3, target.isVisible());
        ParcelWriter.writeFloat(parcel, 4, target.getZIndex());
        ParcelWriter.finishObjectHeader(parcel, ptr);
    }

    public Object createFromParcel (Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray (int size) {
        return createArray(size);
    }

    public TileOverlayOptions parseFromParcel (Parcel parcel) {
        int totalSize = ParcelReader.readObjectEnd(parcel);
        // Absent fields keep these values. A parcel without field 3 therefore gives visible false,
        // although the public constructor starts from true.
        int versionCode = 0;
        IBinder delegateBinder = null;
        boolean visible = false;
        float zIndex = 0f;

        while (parcel.dataPosition() < totalSize) {
            int fieldHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    delegateBinder = ParcelReader.readIBinder(parcel, fieldHeader);
                    break;
                case 3:
                    visible = ParcelReader.readBoolean(parcel, fieldHeader);
                    break;
                case 4:
                    zIndex = ParcelReader.readFloat(parcel, fieldHeader);
                    break;
                default:
                    // Unknown ids are skipped, so parcels carrying extra fields still parse.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }

        // The loop stops at or past the end, so an inequality means the last field overran the
        // object.
        if (parcel.dataPosition() != totalSize) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + totalSize, parcel);
        } else {
            // The constructor converts the binder into a delegate and wraps it as a TileProvider,
            // or leaves both null if the binder is null.
            return new TileOverlayOptions(versionCode, delegateBinder, visible, zIndex);
        }
    }

    public TileOverlayOptions[] createArray (int size) {
        return new TileOverlayOptions[size];
    }
}
