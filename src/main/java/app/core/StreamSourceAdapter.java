/*
 * Presents a DataSource as a StreamSource: streams and aliases come straight from the source, and
 * the source's path serves as the name.
 */
package app.core;

import java.io.InputStream;

final class StreamSourceAdapter implements StreamSource {

    private DataSource source;

    StreamSourceAdapter(DataSource source) {
        this.source = source;
    }

    @Override
    public final InputStream openStream() {
        return source.openStream();
    }

    @Override
    public final String getName() {
        return source.getPath();
    }

    @Override
    public final String[] getAliases() {
        return source.getAliases();
    }
}
