/*
 * Turns rows of a CursorWindow2 holder into Detail objects behind the BaseList get2 hook. The
 * constructor decides once per holder whether rows are decoded through a ParcelableCursorWrapper
 * in DETAIL mode or referenced as DetailRef views over the inherited delegate. getDetail follows
 * that choice on each call.
 */
package app.core;

public final class DetailFactory extends BaseList {
    private final ParcelableCursorWrapper<Mode> parcelableWrapper;

    public DetailFactory(CursorWindow2 dataHolder) {
        super(dataHolder);
        // Holders flagged as safe-parcelable are decoded through the parcelable wrapper.
        if (dataHolder.getExtras() != null && dataHolder.getExtras().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false)) {
            parcelableWrapper = new ParcelableCursorWrapper<>(dataHolder, Mode.DETAIL);
        } else {
            parcelableWrapper = null;
        }
    }

    @Override
    public Object get2(int position) {
        return getDetail(position);
    }

    /**
     * In the DetailRef path each call builds a new object, so two calls for one position return
     * distinct instances.
     */
    public final Detail getDetail(final int position) {
        if (parcelableWrapper != null) {
            return parcelableWrapper.readItem(position);
        } else {
            return new DetailRef(delegate, position);
        }
    }
}
