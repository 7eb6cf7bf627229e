/*
 * Serializes a Mode.Note as a sized block holding an int priority under id 1 and a string text
 * under id 2, writing only the ids its set-field collection names. The reader walks the block to
 * its end, tracks the ids it met and rebuilds the note with that set. When their ids are absent,
 * priority stays 0 and text stays null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class NoteCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode.Note value, Parcel parcel, int parcelableFlags) {
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getPriority()); }
        if (f.contains(2)) { ParcelWriter.writeString(parcel, 2, value.getText(), true); }

        ParcelWriter.finishHeader(parcel, size);
    }

    public Mode.Note readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        int priority = 0;
        String text = null;

        int tag;
        // Loops until the read position reaches bound; each pass consumes one field header and its
        // body.
        while (parcel.dataPosition() < bound) {
            tag = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(tag)) {
                case 1:
                    priority = ParcelReader.readInt(parcel, tag);
                    set.add(1);
                    break;
                case 2:
                    text = ParcelReader.readString(parcel, tag);
                    set.add(2);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, tag);
            }
        }

        // A position past bound means a field body overran the block, so parsing is aborted with
        // ParcelReadException.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Note(set, priority, text);
    }

    public Mode.Note[] createArray(int size) { return new Mode.Note[size]; }
}
