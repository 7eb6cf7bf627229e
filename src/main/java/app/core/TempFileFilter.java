/*
 * Filename filter accepting only names that end with ".cls_temp"; the directory is not checked.
 */
package app.core;

import java.io.File;
import java.io.FilenameFilter;

final class TempFileFilter implements FilenameFilter {
    TempFileFilter() {
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(".cls_temp");
    }
}
