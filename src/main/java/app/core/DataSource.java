/*
 * Contract for a source that lists its entries, opens an input stream and reports its path.
 */
package app.core;

import java.io.InputStream;

public interface DataSource {
    String[] listEntries();

    InputStream openStream();

    String getPath();
}
