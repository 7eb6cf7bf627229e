/*
 * Wraps a ParcelReader as an Android Parcelable.Creator, delegating both reading an object from a
 * parcel and allocating a typed array to the reader.
 */
package app.core;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableCreators {
    static class ParcelReaderAdapter<T> implements Parcelable.Creator<T> {
        final ParcelReader<T> reader;

        public ParcelReaderAdapter(ParcelReader<T> reader) {
            this.reader = reader;
        }

        @Override
        public T createFromParcel(Parcel parcel) {
            // A null class loader is passed, so the reader receives no explicit loader.
            return this.reader.readFromParcel(parcel, null);
        }

        @Override
        public T[] newArray(int size) {
            return this.reader.createArray(size);
        }
    }

    public ParcelableCreators() {
        super();
    }

    public static <T> Parcelable.Creator<T> createCreator(ParcelReader<T> reader) {
        // From API level 13 the reader is first passed to VersionGuard.check; on older levels it
        // is wrapped without that call.
        if(Build.VERSION.SDK_INT >= 13) {
            VersionGuard.check(reader);
        }

        return new ParcelReaderAdapter<>(reader);
    }
}
