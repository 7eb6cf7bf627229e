/*
 * Encodes a Mode.Section.SectionItem as a sized block of an int id (1), an int index (2), a string
 * label (3) and an int count (4), writing only the ids the value marks as set. readFromParcel
 * parses the block to its end, keeps a set of the ids seen and passes it with the parsed values to
 * the constructor. Absent ints become 0 and an absent label becomes null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class SectionItemCreator implements Parcelable.Creator {
    /**
     * The marker returned by beginHeader is what finishHeader needs to close the block, so all
     * field writes must come between the two calls.
     */
    static void writeToParcel(Mode.Section.SectionItem value, Parcel parcel, int parcelableFlags) {
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        // With set {1, 3}, id 7 and label "a", only fields 1 and 3 are written; reading them back
        // gives index 0, count 0 and the set {1, 3}.
        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getId()); }
        if (f.contains(2)) { ParcelWriter.writeInt(parcel, 2, value.getIndex()); }
        if (f.contains(3)) { ParcelWriter.writeString(parcel, 3, value.getLabel(), true); }
        if (f.contains(4)) { ParcelWriter.writeInt(parcel, 4, value.getCount()); }

        ParcelWriter.finishHeader(parcel, size);
    }

    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }


    public Mode.Section.SectionItem readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        int id = 0;
        int index = 0;
        String label = null;
        int count = 0;

        int tag;
        // Ids outside 1 to 4 go to skipUnknownField, so extra fields in the block are ignored.
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    id = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    index = ParcelReader.readInt(parcel, tag);
                    set.add(2);
                    break;
                case 3:
                    label = ParcelReader.readString(parcel, tag);
                    set.add(3);
                    break;
                case 4:
                    count = ParcelReader.readInt(parcel, tag);
                    set.add(4);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
            }
        }

        // The position must equal bound exactly; ending past it throws ParcelReadException with
        // the expected end in its message.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Section.SectionItem(set, id, index, label, count);
    }

    public Mode.Section.SectionItem[] createArray(int size) { return new Mode.Section.SectionItem[size]; }
}
