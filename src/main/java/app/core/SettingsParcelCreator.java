/*
 * Writes DeviceSettings to a Parcel and reads it back as a header-framed record of fields numbered
 * 1 to 9. write opens the header, writes each value under its id and closes the header from its
 * start position. read gets the record's end from the header and loops over field headers until it
 * reaches that point, sending each id to its local variable. The ids must match on both sides; the
 * Parcelable.Creator methods only delegate to read and createArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsParcelCreator implements Parcelable.Creator {
    static void write(DeviceSettings subject, Parcel dest, int flags) {
        // start is passed to endHeader after the last field to close the record.
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, subject.getMode());
        ParcelWriter.writeInt(dest, 2, subject.getCount());
        ParcelWriter.writeBoolean(dest, 3, subject.isEnabled());
        ParcelWriter.writeInt(dest, 4, subject.getPriority());
        ParcelWriter.writeBoolean(dest, 5, subject.isActive());
        ParcelWriter.writeString(dest, 6, subject.getName(), false);
        ParcelWriter.writeInt(dest, 7, subject.getLevel());
        ParcelWriter.writeString(dest, 8, subject.getLabel(), false);
        ParcelWriter.writeParcelable(dest, 9, subject.getItem(), flags, false);
        ParcelWriter.endHeader(dest, start);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return read(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DeviceSettings read(Parcel data) {
        // pos is the parcel position where this record ends; the loop reads fields until
        // dataPosition reaches it.
        int pos = ParcelReader.readSize(data);
        // Fields missing from the parcel keep these defaults, e.g. a record with no id 8 yields a
        // null label.
        int mode = 0;
        int count = 0;
        boolean isEnabled = false;
        int priority = 0;
        boolean isActive = false;
        java.lang.String name = null;
        int level = 0;
        java.lang.String label = null;
        ParcelItem item = null;
        while (data.dataPosition() < pos) {
            int h = ParcelReader.readFieldHeader(data);
            switch (ParcelReader.readFieldId(h)) {
                case 1: {
                    mode = ParcelReader.readInt(data, h);
                    break;
                }
                case 2: {
                    count = ParcelReader.readInt(data, h);
                    break;
                }
                case 3: {
                    isEnabled = ParcelReader.readBoolean(data, h);
                    break;
                }
                case 4: {
                    priority = ParcelReader.readInt(data, h);
                    break;
                }
                case 5: {
                    isActive = ParcelReader.readBoolean(data, h);
                    break;
                }
                case 6: {
                    name = ParcelReader.readString(data, h);
                    break;
                }
                case 7: {
                    level = ParcelReader.readInt(data, h);
                    break;
                }
                case 8: {
                    label = ParcelReader.readString(data, h);
                    break;
                }
                case 9: {
                    item = ParcelReader.readParcelable(data, h,
                            ParcelItem.CREATOR);
                    break;
                }
                // An id outside 1 to 9 is skipped rather than rejected, so extra fields do not
                // stop the read.
                default: {
                    ParcelReader.skipField(data, h);
                }
            }
        }
        // Ending anywhere but at pos means a field ran past the record's bounds, which is raised
        // as a ParcelReadException.
        if (data.dataPosition() != pos) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + pos, data);
        }
        return new DeviceSettings(mode, count, isEnabled, priority, isActive, name, level, label,
                item);
    }

    public DeviceSettings[] createArray(int size) {
        return new DeviceSettings[size];
    }

}
