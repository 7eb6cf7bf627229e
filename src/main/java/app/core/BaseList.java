package app.core;

import java.util.Iterator;

/** A list backed by an underlying {@link CursorWindow2}. */
public abstract class BaseList<T> implements Iterable<T> {
    protected final CursorWindow2 delegate;

    protected BaseList(CursorWindow2 delegate) {
        this.delegate = delegate;
    }
    @Override
    public Iterator<T> iterator() {
        return new BaseIterator<T>(this);
    }

    /**
     * Counts the delegate's rows; getHeaderCount reports 0 unless overridden.
     */
    public int size2() {
        return delegate.getCount();
    }

    public int getHeaderCount() {
        return 0;
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public abstract T get2(int i);

    /**
     * Acts on the delegate directly.
     */
    public void clear() {
        delegate.clear();
    }
}
