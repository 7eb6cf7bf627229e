/*
 * Parcelable creator for ParcelableHost.ParcelableItem: createFromParcel builds one item by
 * passing the parcel to the item's Parcel constructor, and newArray returns an array of the
 * requested size with every slot null. Both delegate to public helpers that can also be called
 * directly.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableFactory implements Parcelable.Creator<ParcelableHost.ParcelableItem> {
    @Override
    public ParcelableHost.ParcelableItem[] newArray(int size) {
        return createItemArray(size);
    }

    @Override
    public ParcelableHost.ParcelableItem createFromParcel(Parcel source) {
        return createItem(source);
    }

    public ParcelableHost.ParcelableItem createItem(Parcel source) {
        return new ParcelableHost.ParcelableItem(source);
    }

    public ParcelableHost.ParcelableItem[] createItemArray(int size) {
        return new ParcelableHost.ParcelableItem[size];
    }
}
