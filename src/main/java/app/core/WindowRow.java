/*
 * Points at one row of a CursorWindow2. The window index for that row is captured once, when the
 * object is built. Each typed getter passes the column name, the row index and that captured index
 * to the window, so subclasses read their columns only through these helpers.
 */
package app.core;

import android.database.CharArrayBuffer;
import android.net.Uri;

/**
 * Represents a row in a cursor.
 *
 */
public abstract class WindowRow {

    protected final CursorWindow2 window;

    protected final int rowIndex;

    private final int startPosition;

    public WindowRow(CursorWindow2 window, int rowIndex) {
        this.window = Checks.checkNotNull(window);

        // A row must exist in the window when the object is built: rowIndex must run from 0 to one
        // less than getRowCount().
        Checks.checkArgument(rowIndex >= 0 && rowIndex < window.getRowCount());
        this.rowIndex = rowIndex;

        // Captured only once, so every later read uses this window index, whatever happens to the
        // window afterwards.
        startPosition = this.window.getWindowIndex(this.rowIndex);
    }

    public boolean isReady() {
        // Reports only whether the window is still open. Reads after it closes depend on what the
        // window does.
        return !window.isClosed();
    }

    @Override
    public boolean equals(Object o) {
        // Windows are compared by reference, so rows from two different windows never compare
        // equal, even when their indexes match.
        if (o instanceof WindowRow) {
            WindowRow that = (WindowRow) o;
            return Equality.equal(that.rowIndex, rowIndex) &&
                Equality.equal(that.startPosition,  startPosition) &&
                that.window == window;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rows get equal hashes.
        return Equality.hash(rowIndex, startPosition, window);
    }

    protected byte[] getBlob(String column) {
        return window.getBlob(column, rowIndex, startPosition);
    }

    protected Uri getUri(String column) {
        return window.getUri(column, rowIndex, startPosition);
    }

    protected boolean isNull(String columnName) {
        return window.isNull(columnName, rowIndex, startPosition);
    }

    protected String getString(String column) {
        return window.getString(column, rowIndex, startPosition);
    }

    protected boolean getBoolean(String column) {
        return window.getBoolean(column, rowIndex, startPosition);
    }

    protected int getInt(String column) {
        return window.getInt(column, rowIndex, startPosition);
    }

    protected long getLong(String column) {
        return window.getLong(column, rowIndex, startPosition);
    }

    protected void copyStringTo(String columnName, CharArrayBuffer buffer) {
        window.copyStringTo(columnName, rowIndex, startPosition, buffer);
    }
}
