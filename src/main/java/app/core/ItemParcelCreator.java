/*
 * Writes and reads a ParcelItem as one size-bounded object whose fields are each tagged with a
 * numeric id: id 1 holds the version int and id 2 holds the service-name map. writeItem and
 * readItem must keep the same ids. readItem walks the field headers until the recorded end and
 * skips ids it does not know. createFromParcel and newArray delegate to the typed readItem and
 * newItemArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemParcelCreator implements Parcelable.Creator
{
    static void writeItem(final ParcelItem obj, final Parcel out, final int flags)
    {
        // The value returned here must go to endObjectHeader after the last field, so the object's
        // end is recorded for the reader.
        final int check1 = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeInt(out, 1, obj.getVersion());
        ParcelWriter.writeParcelable(out, 2, obj.getServiceNames(), flags, false);
        ParcelWriter.endObjectHeader(out, check1);
    }

    public ParcelItem readItem(final Parcel in)
    {
        final int end = ParcelReader.validateObjectHeader(in);
        // A field missing from the parcel leaves its default here: version 0 and serviceNames
        // null.
        int version = 0;
        ServiceNameMap serviceNames = null;

        while (in.dataPosition() < end) {
            final int next = ParcelReader.readHeader(in);
            switch (ParcelReader.getFieldId(next)) {
                case 1:
                    version = ParcelReader.readInt(in, next);
                    break;
                case 2:
                    serviceNames = ParcelReader.readParcelable(in, next, ServiceNameMap.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, next);
            }
        }
        // A position past end means a field read more bytes than the object's declared size.
        if (in.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + end, in);
        }

        return new ParcelItem(version, serviceNames);
    }

    @Override
    public Object createFromParcel(final Parcel in)
    {
        return readItem(in);
    }

    @Override
    public Object[] newArray(final int size)
    {
        return newItemArray(size);
    }

    public ParcelItem[] newItemArray(final int size)
    {
        return new ParcelItem[size];
    }
}
