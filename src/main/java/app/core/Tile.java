/*
 * Holds one tile image as a width, a height and a byte array, all public and final. It writes
 * itself to a Parcel through one of two writers, and TileCreator rebuilds it.
 */
package app.core;

import android.os.Parcel;

public final class Tile implements Identifiable
{
    public static final TileCreator CREATOR = new TileCreator();
    public final int width;
    public final int height;
    public final byte[] data;
    private final int versionCode;

    Tile (int versionCode, int width, int height, byte[] data) {
        this.versionCode = versionCode;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * The public constructor fixes the version code at 1. The package-private one takes it from
     * the parcel.
     */
    public Tile (int width, int height, byte[] data) {
        this(1, width, height, data);
    }

    public int describeContents () {
        return 0;
    }

    public void writeToParcel (Parcel dest, int flags) {
        if (ApiLevelCheck.isApiLevelMet()) {
            TileWriterV2.write(this, dest, flags);
        } else {
            TileCreator.writeToParcelStatic(this, dest, flags);
        }
    }

    int getVersionCode() {
        return versionCode;
    }
}
