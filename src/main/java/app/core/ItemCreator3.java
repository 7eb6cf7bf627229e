/*
 * Writes a Bundle2 into an Android Parcel as a header-framed object of 13 tagged fields and reads
 * it back, serving as that type's Parcelable.Creator. writeToParcel opens an object header, writes
 * each field under ids 1 to 13 and closes the header. readFromParcel reads the header to learn
 * where the object ends, then reads field headers until it reaches that position, dispatching on
 * each field id. The ids must stay identical on both sides, because the reader chooses the
 * variable purely by id.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class ItemCreator3 implements Parcelable.Creator {
    public static final int CREATOR_VERSION = 0;

    static void writeToParcel(Bundle2 bundle2, Parcel parcel, int flags) {
        // The returned position is handed to finishObjectHeader, so the two calls must bracket
        // every field write for this object.
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, bundle2.getVersion());
        ParcelWriter.writeParcelable(parcel, 2, bundle2.getCenter(), flags, false);
        ParcelWriter.writeString(parcel, 3, bundle2.getTitle(), false);
        ParcelWriter.writeString(parcel, 4, bundle2.getSnippet(), false);
        ParcelWriter.writeIBinder(parcel, 5, bundle2.getBinder(), false);
        ParcelWriter.writeFloat(parcel, 6, bundle2.getAnchorU());
        ParcelWriter.writeFloat(parcel, 7, bundle2.getAnchorV());
        ParcelWriter.writeBoolean(parcel, 8, bundle2.isVisible());
        ParcelWriter.writeBoolean(parcel, 9, bundle2.isClickable());
        ParcelWriter.writeBoolean(parcel, 10, bundle2.isDraggable());
        ParcelWriter.writeFloat(parcel, 11, bundle2.getRotation());
        ParcelWriter.writeFloat(parcel, 12, bundle2.getAlpha());
        ParcelWriter.writeFloat(parcel, 13, bundle2.getZIndex());
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newBundle2Array(i);
    }

    /**
     * Fields may arrive in any order and may be absent. Each local keeps its default until its id
     * is seen, and a repeated id overwrites the earlier value.
     */
    public Bundle2 readFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int version = 0;
        Coordinate center = null;
        String title = null;
        String snippet = null;
        IBinder binder = null;
        float anchorU = 0.0f;
        float anchorV = 0.0f;
        boolean visible = false;
        boolean clickable = false;
        boolean draggable = false;
        float rotation = 0.0f;
        // alpha defaults to 0.5 rather than 0, so a parcel with no field 12 yields 0.5 here, while
        // every other missing number reads as 0.
        float alpha = 0.5f;
        float zIndex = 0.0f;
        while (parcel.dataPosition() < end) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    version = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    center = ParcelReader.readParcelable(parcel, readHeader, Coordinate.CREATOR);
                    break;
                case 3:
                    title = ParcelReader.readString(parcel, readHeader);
                    break;
                case 4:
                    snippet = ParcelReader.readString(parcel, readHeader);
                    break;
                case 5:
                    binder = ParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 6:
                    anchorU = ParcelReader.readFloat(parcel, readHeader);
                    break;
                case 7:
                    anchorV = ParcelReader.readFloat(parcel, readHeader);
                    break;
                case 8:
                    visible = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 9:
                    clickable = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 10:
                    draggable = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 11:
                    rotation = ParcelReader.readFloat(parcel, readHeader);
                    break;
                case 12:
                    alpha = ParcelReader.readFloat(parcel, readHeader);
                    break;
                case 13:
                    zIndex = ParcelReader.readFloat(parcel, readHeader);
                    break;
                // Ids outside 1 to 13 go to skipUnknownField instead of failing the read, so a
                // parcel with extra fields still decodes the known ones.
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // The loop exits once the position reaches or passes end. Landing beyond it means a field
        // was read past the object and throws; for example, end 120 with the last field finishing
        // at 124.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        return new Bundle2(version, center, title, snippet, binder, anchorU, anchorV, visible, clickable, draggable, rotation, alpha, zIndex);
    }

    /**
     * Returns an array of i null slots for the Parcelable framework to fill.
     */
    public Bundle2[] newBundle2Array(int i) {
        return new Bundle2[i];
    }
}
