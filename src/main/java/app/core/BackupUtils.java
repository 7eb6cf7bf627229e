package app.core;

import com.prinera.cover.LSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File helpers for data that leaves the app.
 */
public class BackupUtils {

    /**
     * Writes data, gzipped and UTF-8 encoded, to the app's files directory under dirName/fileName,
     * creating the folder. An existing file of that name is replaced.
     */
    public static void writeGzipFile(String data, String dirName, String fileName) throws IOException {
        File dir = new File(LSApplication.context.getFilesDir(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(dir, fileName)));
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
