/*
 * Writes a bitmap as a quality-100 JPEG to a fixed file under the app's external files directory
 * on a background thread, then recycles it on the main thread. A static flag is set in
 * onPreExecute and cleared in finishSave, so isInProgress reports whether any instance is saving.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.prinera.cover.LSApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotSaveTask extends AsyncTask<Bitmap, Void, Bitmap> {
  private final static String TAG = ScreenshotSaveTask.class.getName();
  private static final int JPEG_QUALITY = 100;
  private static boolean saveInProgress = false;

  public static boolean isInProgress() {
    return saveInProgress;
  }
  
  @Override
  protected Bitmap doInBackground(Bitmap... bitmap) {
    final Bitmap bmp = bitmap[0];

    FileOutputStream fos = null;
    try {
      Context ctx = LSApplication.appContext;

      File sscDir = new File(ctx.getExternalFilesDir(null), "com.cover.coverscreen.screenshots");
      // mkdirs returns false when the directory already exists, so the isDirectory check lets an
      // existing directory through.
      if (sscDir.mkdirs() || sscDir.isDirectory()) {
        File file = new File(sscDir, "cover_screenshot.jpg");
        Logger.debug(TAG, "Attempting to write to " + file);
        // Opened without append, so each save overwrites the previous screenshot.
        fos = new FileOutputStream(file, false);

        // and now just write the bitmap to the file
        bmp.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
        Logger.debug(TAG, "Wrote screenshot file successfully");
      }
    } catch (FileNotFoundException e) {
      Logger.error(TAG, "Couldn't open social screenshot file for writing");
    } finally {
      try {
        if (fos != null) fos.close();
      } catch (IOException e) {
        // about to return anyhow
      }

    }

    // The bitmap is returned even when writing failed, so finishSave recycles it and clears the
    // flag in every case.
    return bmp;
  }

  @Override
  protected void onPreExecute() {
    saveInProgress = true;
  }

  @Override
  protected void onPostExecute(Bitmap bitmap) {
    finishSave(bitmap);
  }

  protected void finishSave(Bitmap bitmap) {
    if (bitmap != null) {
      bitmap.recycle();
    }
    saveInProgress = false;
  }
}
