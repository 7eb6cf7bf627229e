/*
 * Serializes a DataParcel into a Parcel as a sequence of id-tagged fields inside a sized header,
 * and rebuilds one by reading field headers until that size is used up. Each field id written in
 * write must match a case in readFromParcel. Fields are found by id, not by position, and any
 * field absent from the stream keeps its null or zero default. createFromParcel and newArray are
 * the Parcelable.Creator entry points and simply forward.
 */
package app.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for {@link DataParcel}.
 */
public class DataParcelCreator implements Parcelable.Creator {
    static void write(DataParcel target, Parcel dest, int flags) {
        // beginHeader returns the position that finishHeader patches with the total size once all
        // fields are written; readHeader later uses that size to find the end.
        int headerPosition = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeString(dest, 1 , target.getName(), false);
        // Ids need not be consecutive: 1000 pairs with case 1000 in the reader.
        ParcelWriter.writeInt(dest, 1000 , target.getVersion());
        ParcelWriter.writeString(dest, 2 , target.getDescription(), false);
        ParcelWriter.writeLong(dest, 3 , target.getTimestamp());
        ParcelWriter.writeInt(dest, 4 , target.getCount());
        ParcelWriter.writeString(dest, 5 , target.getUrl(), false);
        ParcelWriter.writeInt(dest, 6 , target.getFlags());
        ParcelWriter.writeBundle(dest, 7 , target.getExtras(), false);
        ParcelWriter.writeTypedList(dest, 8 , target.getItems(), false);
        ParcelWriter.writeInt(dest, 9 , target.getLevel());
        ParcelWriter.finishHeader(dest, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DataParcel readFromParcel(Parcel in) {
        // Absolute data position where this object's fields stop; reading past it would consume
        // the next object's bytes.
        int end = ParcelReader.readHeader(in);
        String name = null;
        int version = 0;
        String description = null;
        long timestamp = 0;
        int count = 0;
        String url = null;
        int flags = 0;
        Bundle extras = null;
        ArrayList<ListItem> items = null;
        int level = 0;
        while (in.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(in);
            switch (ParcelReader.getFieldId(header)) {
                case 1 : name = ParcelReader.readString(in, header);
                break;
                case 1000 : version = ParcelReader.readInt(in, header);
                break;
                case 2 : description = ParcelReader.readString(in, header);
                break;
                case 3 : timestamp = ParcelReader.readLong(in, header);
                break;
                case 4 : count = ParcelReader.readInt(in, header);
                break;
                case 5 : url = ParcelReader.readString(in, header);
                break;
                case 6 : flags = ParcelReader.readInt(in, header);
                break;
                case 7 : extras = ParcelReader.readBundle(in, header);
                break;
                case 8 : items = ParcelReader.readTypedList(in, header, ListItem.CREATOR);
                break;
                case 9 : level = ParcelReader.readInt(in, header);
                break;
                default:
                    // An id with no case is skipped using the size in its header, so the loop
                    // resumes at the next field.
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // The loop exits only at or beyond end, so a mismatch means a field read ran past its
        // declared size; that is reported instead of returning corrupt data.
        if (in.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + end, in);
        }
        // The constructor takes version first, unlike the order of the written fields.
        DataParcel result = new DataParcel(version, name, description, timestamp, count, url, flags, extras, items, level);
        return result;
    }

    public DataParcel[] createArray(int size) {
        return new DataParcel[size];
    }
}
