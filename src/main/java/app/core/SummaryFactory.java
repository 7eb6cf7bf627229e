/*
 * Exposes each row of a CursorWindow2 holder as a Summary, building a new LazyMoment over the
 * inherited delegate and the row position on every get2 or getSummary call.
 */
package app.core;

public final class SummaryFactory extends BaseList {
    public SummaryFactory(CursorWindow2 dataHolder) {
        super(dataHolder);
    }

    @Override
    public Object get2(final int position) {
        return getSummary(position);
    }

    public final Summary getSummary(final int position) {
        return new LazyMoment(delegate, position);
    }
}
