/*
 * Writes and reads a Mode.Section as a sized block with an int id (1), a nested SectionHeader (2),
 * a nested SectionItem (3) and an int count (4). Presence follows the value's set-field collection
 * on write and is rebuilt from the ids found on read. So a section written without a header comes
 * back with header null and id 2 absent from its set. The nested values are decoded through the
 * CREATOR objects of Mode.Section.SectionHeader and Mode.Section.SectionItem.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class SectionCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode.Section value, Parcel parcel, int parcelableFlags) {
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getId()); }
        // The nested values take the outer parcelableFlags and are written inside this section's
        // block, before finishHeader closes it.
        if (f.contains(2)) { ParcelWriter.writeParcelable(parcel, 2, value.getHeader(), parcelableFlags, true); }
        if (f.contains(3)) { ParcelWriter.writeParcelable(parcel, 3, value.getItem(), parcelableFlags, true); }
        if (f.contains(4)) { ParcelWriter.writeInt(parcel, 4, value.getCount()); }

        ParcelWriter.finishHeader(parcel, size);
    }

    public Mode.Section readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        int id = 0;
        Mode.Section.SectionHeader header = null;
        Mode.Section.SectionItem item = null;
        int count = 0;

        int tag;
        // Fields may arrive in any order; each is matched by id, and ids other than 1 to 4 are
        // skipped.
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    id = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    header = ParcelReader.readParcelable(parcel, tag, Mode.Section.SectionHeader.CREATOR);
                    set.add(2);
                    break;
                case 3:
                    item = ParcelReader.readParcelable(parcel, tag, Mode.Section.SectionItem.CREATOR);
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

        // Throws when the last field's body crossed bound, so an overrun in a nested block
        // surfaces here instead of yielding a section.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Section(set, id, header, item, count);
    }

    public Mode.Section[] createArray(int size) { return new Mode.Section[size]; }
}
