package app.core;

import java.io.File;

/**
 * Pairs a file with a timestamp. Both are fixed at construction.
 */
final class FileEntry {
   final File file;
   final long timestamp;

   public FileEntry(app.core.AnalyticsFileManager manager, File file, long timestamp) {
      this.file = file;
      this.timestamp = timestamp;
   }
}
