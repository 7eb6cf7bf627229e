/*
 * Copies a file byte for byte between the app's private internal storage and the root of external
 * storage, one method per direction. Both methods reach internal storage through the static
 * application context in LSApplication. Any I/O error is printed and swallowed, so callers get no
 * sign that a copy failed.
 */
package com.prinera.cover.l.debug;

import android.content.Context;
import android.os.Environment;

import com.prinera.cover.LSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IndexUtils {

    @SuppressWarnings("unused")
    private static void copyFileToSdcard(String internalFileName, String sdcardFilename) {
        FileInputStream fis;
        try {
            fis = LSApplication.context.openFileInput(internalFileName);

            // The target file sits directly under the external storage root, and FileOutputStream
            // replaces any existing file of that name.
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path, sdcardFilename);

            FileOutputStream fos = new FileOutputStream(file);

            // The copy runs in 1024-byte chunks, and read returns -1 at end of stream, which ends
            // the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private static void copyFileFromSdcard(String sdcardFilename, String internalFileName) {

        try {
            File path = Environment.getExternalStorageDirectory();
            File file = new File (path, sdcardFilename);

            FileInputStream fis = new FileInputStream(file);
            // MODE_PRIVATE replaces any internal file of the same name and makes the file readable
            // only by this app.
            FileOutputStream fos = LSApplication.context.openFileOutput(internalFileName, Context.MODE_PRIVATE);

            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            fis.close();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
