/*
 * Writes and reads ParcelableRecord in a tagged-field layout. write opens a header, tags each
 * value with a field id and closes the header at the recorded start. readFromParcel reads that
 * header to learn the end position, dispatches each field by id until it reaches that end, and
 * builds the record. The ids must agree on both sides: 1 title, 2 action, 3 intent Uri, 4 data
 * Uri, 5 timestamp, 1000 version.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableRecordCreator implements Parcelable.Creator<ParcelableRecord>{

    static void write(ParcelableRecord object, Parcel dest, int flags) {
        // The returned position is needed by endHeader to close this block.
        int start = ParcelWriter.beginHeader(dest);

        ParcelWriter.writeString(dest, 1, object.getTitle(), false);
        ParcelWriter.writeInt(dest, 1000, object.getVersion());
        ParcelWriter.writeString(dest, 2, object.getAction(), false);
        ParcelWriter.writeParcelable(dest, 3, object.getIntentUri(), flags, false);
        ParcelWriter.writeParcelable(dest, 4, object.getDataUri(), flags, false);
        ParcelWriter.writeLong(dest, 5, object.getTimestamp());

        ParcelWriter.endHeader(dest, start);
    }

    @Override
    public ParcelableRecord createFromParcel(Parcel source) {
        return readFromParcel(source);
    }


    @Override
    public ParcelableRecord[] newArray(int size) {
        return createArray(size);
    }

    public ParcelableRecord readFromParcel(Parcel p) {
        // max is the parcel position where this record's fields end.
        final int max = ParcelReader.readHeader(p);

        // Fields missing from the parcel keep these defaults, such as a version of 0 or null Uris.
        int version = 0;
        String title = null;
        String action = null;
        Uri intentUri = null;
        Uri dataUri = null;
        long timestamp = 0;

        while (p.dataPosition() < max) {
            int header = ParcelReader.readFieldHeader(p);

            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    title = ParcelReader.readString(p, header);
                    break;
                case 2:
                    action = ParcelReader.readString(p, header);
                    break;
                case 3:
                    intentUri = ParcelReader.readParcelable(p, header, Uri.CREATOR);
                    break;
                case 4:
                    dataUri = ParcelReader.readParcelable(p, header, Uri.CREATOR);
                    break;
                case 5:
                    timestamp = ParcelReader.readLong(p, header);
                    break;
                case 1000:
                    version = ParcelReader.readInt(p, header);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so a parcel carrying extra
                    // fields still reads.
                    ParcelReader.skipField(p, header);
                    break;
            }
        }

        // Landing past max means a field was read beyond the record's declared end.
        if (p.dataPosition() != max) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + max, p);
        }
        ParcelableRecord object = new ParcelableRecord(version, title, action, intentUri, dataUri, timestamp);
        return object;
    }

    public ParcelableRecord[] createArray(int size) {
        return new ParcelableRecord[size];
    }
}
