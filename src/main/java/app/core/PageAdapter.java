/*
 * List adapter over a CursorWindow2 whose get2 builds a fresh PageItemSource for the requested
 * position on every call.
 */
package app.core;

public final class PageAdapter extends BaseList {
    public PageAdapter(CursorWindow2 delegate) {
        super(delegate);
    }

    @Override
    public Object get2(int position) {
        return this.createPage(position);
    }

    public ItemSource createPage(int position) {
        return new PageItemSource(this.delegate, position);
    }
}
