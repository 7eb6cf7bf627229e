/*
 * Serializes Moment to and from a Parcel as a header-framed run of id-tagged fields, using
 * ParcelWriter and ParcelReader. writeFields writes only the fields whose id is in the moment's
 * present-id set, and readMoment rebuilds that set from the ids it meets, so a round trip keeps
 * which fields were present. LazyMoment calls readMoment directly, while createFromParcel and
 * newArray are the Parcelable.Creator entry points.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

public class MomentCreator implements Parcelable.Creator {

    static void writeFields(Moment obj, Parcel dest, int flags) {
        // The value from beginHeader must be handed to finishHeader at the end, and every field
        // write has to fall between the two calls.
        int i = ParcelWriter.beginHeader(dest);
        final Set<Integer> set = obj.getSetFields();
        if (set.contains(1)) {
            ParcelWriter.writeInt(dest, 1, obj.getVersionCode());
        }
        if (set.contains(2)) {
            ParcelWriter.writeString(dest, 2, obj.getKey(), true);
        }
        if (set.contains(4)) {
            ParcelWriter.writeParcelable(dest, 4, obj.getResult(), flags, true);
        }
        if (set.contains(5)) {
            ParcelWriter.writeString(dest, 5, obj.getTitle(), true);
        }
        if (set.contains(6)) {
            ParcelWriter.writeParcelable(dest, 6, obj.getTarget2(), flags, true);
        }
        if (set.contains(7)) {
            ParcelWriter.writeString(dest, 7, obj.getLabel(), true);
        }
        ParcelWriter.finishHeader(dest, i);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readMoment(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newMomentArray(i);
    }

    public Moment readMoment(Parcel parcel) {
        // m is the end position of this object's data; fields are read until the parcel position
        // reaches it.
        int m = ParcelReader.readHeader(parcel);
        Set<Integer> set = new HashSet<Integer>();
        // If no id-1 field appears, versionCode stays 0 and the set lacks 1.
        int versionCode = 0;
        String id = null;
        SchemaThing result = null;
        String startDate = null;
        SchemaThing target = null;
        String type = null;
        while (parcel.dataPosition() < m) {
            // n is decoded for the field id and passed to the matching read or skip call.
            int n = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(n)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, n);
                    set.add(1);
                    break;
                case 2:
                    id = ParcelReader.readString(parcel, n);
                    set.add(2);
                    break;
                case 4:
                    result = ParcelReader.readParcelable(parcel, n,
                            SchemaThing.CREATOR);
                    set.add(4);
                    break;
                case 5:
                    startDate = ParcelReader.readString(parcel, n);
                    set.add(5);
                    break;
                case 6:
                    target = ParcelReader.readParcelable(parcel, n,
                            SchemaThing.CREATOR);
                    set.add(6);
                    break;
                case 7:
                    type = ParcelReader.readString(parcel, n);
                    set.add(7);
                    break;
                // Unknown ids are skipped rather than rejected, so data with extra fields still
                // reads, and their ids are not added to the set.
                default:
                    ParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        // Ending past m means a field read ran beyond the frame, which is reported as
        // ParcelReadException instead of returning a Moment.
        if (parcel.dataPosition() != m) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + m, parcel);
        }
        return new Moment(set, versionCode, id, result, startDate, target, type);
    }

    public Moment[] newMomentArray(int i) {
        return new Moment[i];
    }
}
