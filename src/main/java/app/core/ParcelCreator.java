/*
 * Writes and reads SectionItem objects as a tagged parcel: each field is stored under a numeric id
 * inside a header that bounds the object. writeToParcel and readFromParcel must agree on the ids:
 * 1 location, 2 name, 3 time, 4 count, 5 address, 6 items, 7 flags, 1000 version. createFromParcel
 * and newArray adapt the reader and the array factory to Parcelable.Creator.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ParcelCreator implements Parcelable.Creator {
    static void writeToParcel(SectionItem sectionItem, Parcel dest, int flags) {
        // The value from beginHeader must be passed to endHeader after the last field so that the
        // object can be closed.
        int objectId = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeParcelable(dest, 1, sectionItem.getLocation(), flags, false);
        ParcelWriter.writeInt(dest, 1000, sectionItem.getVersion());
        ParcelWriter.writeString(dest, 2, sectionItem.getName(), false);
        ParcelWriter.writeLong(dest, 3, sectionItem.getTime());
        ParcelWriter.writeInt(dest, 4, sectionItem.getCount());
        ParcelWriter.writeParcelable(dest, 5, sectionItem.getAddress(), flags, false);
        ParcelWriter.writeTypedList(dest, 6, sectionItem.getItems(), false);
        ParcelWriter.writeInt(dest, 7, sectionItem.getFlags());
        ParcelWriter.endHeader(dest, objectId);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public SectionItem readFromParcel(Parcel parcel) {
        // The header value is used as an absolute end position, compared against dataPosition, not
        // as a length.
        int parcelSize = ParcelReader.readHeader(parcel);
        int version = 0;
        LocationInfo location = null;
        String name = null;
        long time = 0;
        int count = 0;
        SectionEntry address = null;
        ArrayList<SectionEntry> items = null;
        int flags = 0;
        // Fields are matched by id, not by order; a field that is absent keeps its default of null
        // or zero.
        while (parcel.dataPosition() < parcelSize) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    location = ParcelReader.readParcelable(parcel, fieldHeader, LocationInfo.CREATOR);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 3:
                    time = ParcelReader.readLong(parcel, fieldHeader);
                    break;
                case 4:
                    count = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 5:
                    address = ParcelReader.readParcelable(parcel, fieldHeader, SectionEntry.CREATOR);
                    break;
                case 6:
                    items = ParcelReader.readTypedList(parcel, fieldHeader, SectionEntry.CREATOR);
                    break;
                case 7:
                    flags = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 1000:
                    version = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel that carries extra fields still reads.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Reading must stop exactly at the recorded end; landing past it means a field read ran
        // over, and the parcel is rejected.
        if (parcel.dataPosition() == parcelSize) {
            return new SectionItem(version, location, name, time, count, address, items, flags);
        }
        throw new ParcelReader.ParcelReadException("Overread allowed size end=" + parcelSize, parcel);
    }

    public SectionItem[] createArray(int size) {
        return new SectionItem[size];
    }
}
