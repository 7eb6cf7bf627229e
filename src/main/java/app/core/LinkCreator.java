/*
 * Converts a Mode.Link to and from a sized block of tagged fields: id 1 is an int id, and ids 2 to
 * 7 are the url, title, host, path, query and fragment strings. Writing is driven by the value's
 * set-field collection. Reading rebuilds that collection from the ids actually found, then hands
 * it with every parsed value to the Mode.Link constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class LinkCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode.Link value, Parcel parcel, int parcelableFlags) {
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        // Only ids present in getSetFields are written; for example, a link whose set holds {1, 2}
        // yields just the id and url fields, and reading it back leaves title through fragment
        // null.
        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getId()); }
        if (f.contains(2)) { ParcelWriter.writeString(parcel, 2, value.getUrl(), true); }
        if (f.contains(3)) { ParcelWriter.writeString(parcel, 3, value.getTitle(), true); }
        if (f.contains(4)) { ParcelWriter.writeString(parcel, 4, value.getHost(), true); }
        if (f.contains(5)) { ParcelWriter.writeString(parcel, 5, value.getPath(), true); }
        if (f.contains(6)) { ParcelWriter.writeString(parcel, 6, value.getQuery(), true); }
        if (f.contains(7)) { ParcelWriter.writeString(parcel, 7, value.getFragment(), true); }

        ParcelWriter.finishHeader(parcel, size);
    }

    public Mode.Link readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        // These defaults stand for ids absent from the block; the returned set tells callers which
        // values were really stored.
        int id = 0;
        String url = null;
        String title = null;
        String host = null;
        String path = null;
        String query = null;
        String fragment = null;

        int tag;
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            // An id that appears twice overwrites the earlier value and leaves the set unchanged.
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    id = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    url = ParcelReader.readString(parcel, tag);
                    set.add(2);
                    break;
                case 3:
                    title = ParcelReader.readString(parcel, tag);
                    set.add(3);
                    break;
                case 4:
                    host = ParcelReader.readString(parcel, tag);
                    set.add(4);
                    break;
                case 5:
                    path = ParcelReader.readString(parcel, tag);
                    set.add(5);
                    break;
                case 6:
                    query = ParcelReader.readString(parcel, tag);
                    set.add(6);
                    break;
                case 7:
                    fragment = ParcelReader.readString(parcel, tag);
                    set.add(7);
                    break;
                // Ids outside 1 to 7 are skipped, so a block carrying extra fields still parses.
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
            }
        }

        // Requires the last field to end exactly at the block end before the link is built.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Link(set, id, url, title, host, path, query, fragment);
    }

    public Mode.Link[] createArray(int size) { return new Mode.Link[size]; }
}
