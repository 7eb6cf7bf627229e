/*
 * Encodes a Mode.Section.SectionHeader as a sized block of up to three int fields: row (1), column
 * (2) and span (3). This is the same id layout HeaderCreator uses for Mode.Header. Only ids listed
 * in getSetFields are written. The reader rebuilds that set from the ids it meets and leaves
 * absent ints at 0.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class SectionHeaderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode.Section.SectionHeader value, Parcel parcel, int parcelableFlags) {
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        // With set {2} and column 5, only field 2 is written; reading it back returns row 0,
        // column 5, span 0 and the set {2}.
        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getRow()); }
        if (f.contains(2)) { ParcelWriter.writeInt(parcel, 2, value.getColumn()); }
        if (f.contains(3)) { ParcelWriter.writeInt(parcel, 3, value.getSpan()); }

        ParcelWriter.finishHeader(parcel, size);
    }


    public Mode.Section.SectionHeader readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        int row = 0;
        int column = 0;
        int span = 0;

        int tag;
        // Reads until the block end; a repeated id overwrites the earlier value and adds nothing
        // new to the set.
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    row = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    column = ParcelReader.readInt(parcel, tag);
                    set.add(2);
                    break;
                case 3:
                    span = ParcelReader.readInt(parcel, tag);
                    set.add(3);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
            }
        }

        // An overrun past bound throws instead of returning a header built from misaligned data.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Section.SectionHeader(set, row, column, span);
    }

     public Mode.Section.SectionHeader[] createArray(int size) { return new Mode.Section.SectionHeader[size]; }
}
