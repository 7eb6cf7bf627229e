/*
 * Exposes a cursor window row as a Summary by decoding a Moment from the row's "momentImpl" blob
 * the first time any accessor needs it. Every accessor goes through loadMoment, which copies the
 * bytes into a pooled Parcel, rewinds it, reads it with Moment.CREATOR and caches the result in
 * the moment field under the object's lock.
 */
package app.core;

import android.os.Parcel;

public final class LazyMoment extends WindowRow implements Summary {

    public LazyMoment(CursorWindow2 cursor, int rowNum) {
        super(cursor, rowNum);
    }

    // Decodes the moment from the row's blob on first use.
    private Moment loadMoment() {
        synchronized (this) {
            // The null check runs inside the lock, so concurrent first calls decode the blob once
            // and later calls reuse the cached Moment.
            if (moment == null) {
                final byte[] data = getBlob("momentImpl");
                final Parcel p = Parcel.obtain();
                p.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end of the data, so it must be reset to 0
                // or readMoment would see no fields.
                p.setDataPosition(0);
                moment = Moment.CREATOR.readMoment(p);
                p.recycle();
            }
        }
        return moment;
    }

    private Moment moment;

    @Override
    public String getKey() {
        return loadMoment().getKey();
    }

    @Override
    public boolean isActive() {
        return loadMoment().isActive();
    }

    @Override
    public boolean isHidden() {
        return loadMoment().isHidden();
    }

    @Override
    public String getLabel() {
        return loadMoment().getLabel();
    }

    @Override
    public boolean isVisible() {
        return loadMoment().isVisible();
    }

    public Moment getMoment() {
        return loadMoment();
    }

    @Override
    public Object asObject() {
        return getMoment();
    }

    @Override
    public boolean isEnabled() {
        return loadMoment().isEnabled();
    }

    @Override
    public Element getOwner() {
        return loadMoment().getOwner();
    }

    @Override
    public boolean isSelectable() {
        return loadMoment().isSelectable();
    }

    @Override
    public String getTitle() {
        return loadMoment().getTitle();
    }

    @Override
    public Element getTarget() {
        return loadMoment().getTarget();
    }
}
