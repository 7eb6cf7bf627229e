/*
 * Serializes a Mode.Header as a sized block of tagged int fields (row under id 1, column under 2,
 * span under 3) and rebuilds it from such a block. writeToParcel writes only the ids in the
 * value's set-field collection. readFromParcel reads up to the block end, records which ids it saw
 * and passes that set to the constructor, so an unset field stays distinct from one set to zero.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class HeaderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) { return readFromParcel(parcel); }
    @Override
    public Object[] newArray(int size) { return createArray(size); }

    static void writeToParcel(Mode.Header value, Parcel parcel, int parcelableFlags) {
        // The marker returned by beginHeader is what finishHeader needs to close the block, so
        // every field write must sit between the two calls.
        int size = ParcelWriter.beginHeader(parcel);
        Set<Integer> f = value.getSetFields();

        // With set {1, 3}, row 2 and span 4, only fields 1 and 3 are written; reading them back
        // gives column 0 and the set {1, 3}.
        if (f.contains(1)) { ParcelWriter.writeInt(parcel, 1, value.getRow()); }
        if (f.contains(2)) { ParcelWriter.writeInt(parcel, 2, value.getColumn()); }
        if (f.contains(3)) { ParcelWriter.writeInt(parcel, 3, value.getSpan()); }

        ParcelWriter.finishHeader(parcel, size);
    }

    public Mode.Header readFromParcel(Parcel parcel) {
        int bound = ParcelReader.readSize(parcel);
        Set<Integer> set = new HashSet<>();

        int row = 0;
        int column = 0;
        int span = 0;

        int tag;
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

        // Throws if the last field's body ran past bound, instead of returning a header built from
        // a misread block.
        if (parcel.dataPosition() != bound) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=".concat(String.valueOf(bound)), parcel);
        }

        return new Mode.Header(set, row, column, span);
    }
    public Mode.Header[] createArray(int size) { return new Mode.Header[size]; }
}
