/*
 * Parcelable creator that writes a u9a69 as fields 1 and 2 inside a bounded block and reads it
 * back by walking that block. createFromParcel and newArray forward to readResult and
 * newResultArray.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.u9a69;
import app.core.uc796;
import app.core.uf6auf75;

public class GeofenceResultCreator implements Parcelable.Creator {


static void writeResult(u9a69 obj, Parcel parcel, int flags) {
    int base = uf6auf75.鷭(parcel);
    uf6auf75.鷭(parcel, 1, obj.鷭());
    uf6auf75.櫯(parcel, 2, obj.櫯(), false);
    uf6auf75.鷭(parcel, base);
}

public u9a69 readResult(Parcel in) {
    int end = uc796.櫯(in);
    int version = 0;
    java.util.ArrayList entries = null;

    // Reads headers until the block's end; numbers other than 1 or 2 are skipped, and a missing
    // field leaves version 0 or entries null.
    while(in.dataPosition() < end) {
        int header = uc796.鷭(in);
        switch(uc796.鷭(header)) {
            case 1:
                version = uc796.ą(in, header);
                break;
            case 2:
                entries = uc796.ˮ͈(in, header, u9a69.u9ded.鷭);
                break;
            default:
                uc796.櫯(in, header);
                break;
        }
    }

    // Ending past the block end throws rather than returning an object built from overrun data.
    if(in.dataPosition() != end) {
        throw new uc796.u9ded("Overread allowed size end=" + end, in);
    }

    return new u9a69(version, entries);
}

public u9a69[] newResultArray(int size) {
    return new u9a69[size];
}

@Override public Object createFromParcel(Parcel source) {
    return readResult(source);
}

@Override public Object[] newArray(int size) {
    return newResultArray(size);
}
}
