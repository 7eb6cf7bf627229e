/*
 * Turns a Tile into parcel fields 1 to 4 (version, width, height, data) and back again. Reading
 * loops over field headers until the object's recorded end, keeps the four known ids, skips the
 * rest, and then requires the position to sit exactly at that end.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TileCreator implements Parcelable.Creator
{
    public static final int VERSION_CODE = 0;

    static void writeToParcelStatic (Tile target, Parcel parcel, int flags) {
        // The position from beginObjectHeader is needed by finishObjectHeader to close the object.
        // The ids must match the cases in parseFromParcel.
        int ptr = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, target.getVersionCode());
        ParcelWriter.writeInt(parcel, 2, target.width);
        ParcelWriter.writeInt(parcel, 3, target.height);
        ParcelWriter.writeByteArray(parcel, 4, target.data, false);
        ParcelWriter.finishObjectHeader(parcel, ptr);
    }

    public Object createFromParcel (Parcel parcel) {
        return parseFromParcel(parcel);
    }

    public Object[] newArray (int size) {
        return createArray(size);
    }

    public Tile parseFromParcel (Parcel parcel) {
        int totalSize = ParcelReader.readObjectEnd(parcel);
        // Missing fields leave version 0, width and height 0, and data null. The Tile is built
        // from them regardless.
        int versionCode = 0;
        int width = 0;
        int height = 0;

        byte[] data = null;
        while (parcel.dataPosition() < totalSize) {
            int fieldHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    width = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    height = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 4:
                    data = ParcelReader.readByteArray(parcel, fieldHeader);
                    break;
                default:
                    // Unknown ids are skipped, so parcels with extra fields still parse.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }

        // Any position other than the exact end means the last field read past the object's size.
        if (parcel.dataPosition() != totalSize) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + totalSize, parcel);
        } else {
            return new Tile(versionCode, width, height, data);
        }
    }

    public Tile[] createArray (int size) {
        return new Tile[size];
    }
}
