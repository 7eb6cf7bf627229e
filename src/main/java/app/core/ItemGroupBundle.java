/*
 * Parcelable holder for three arrays (item groups, int counts and auxiliary items), written and
 * read in that same order. Its CREATOR is an ItemGroupCreator.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ItemGroupBundle implements Parcelable {

    ItemGroup[] groups;
    int[] counts;
    AuxItem[] auxItems;

    public ItemGroupBundle() { }

    /**
     * Reads must follow writeToParcel's order exactly, or each array would be read from the wrong
     * position in the parcel.
     */
    public ItemGroupBundle(Parcel in) {
        groups = in.createTypedArray(ItemGroup.CREATOR);
        counts = in.createIntArray();
        auxItems = in.createTypedArray(AuxItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedArray(groups, flags);
        out.writeIntArray(counts);
        out.writeTypedArray(auxItems, flags);
    }

    public static final Creator<ItemGroupBundle> CREATOR = new ItemGroupCreator();
}
