/*
 * Turns a user-picked image URI into a custom wallpaper on a background thread. doInBackground
 * opens a file descriptor and finds the rotation, from the media provider or else from EXIF data.
 * It then has writeScaledImage crop, downsample, scale and rotate the image twice, first into a
 * thumbnail and then into a full-size image, each stored by compressToFile as a private JPEG. A
 * WallpaperCustom is saved for the slot only when both files are written. onPostExecute then calls
 * onSuccess with the constructor's code, or onError with the errorMessage set by whichever step
 * failed.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;

import com.prinera.cover.LSApplication;
import com.prinera.cover.wallpapers.WallpaperCustom;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CustomWallpaperLoader extends AsyncTask<Uri, Void, String> {
  private static final String                    LOG_TAG             = CustomWallpaperLoader.class.getName();

  public interface WallpaperCallback {
    public void onSuccess(int successCode);
    public void onError(String errorMessage);
  }

  private static final String[] DATA_PROJECTION = { MediaColumns.DATA };
  private static final String[] ORIENTATION_PROJECTION = { ImageColumns.ORIENTATION };
  /**
   * Sentinel returned by queryRotation when the provider gives no orientation. It differs from
   * every real angle (0, 90, 180, 270), so doInBackground can tell a missing entry from an
   * unrotated image.
   */
  private static final int UNKNOWN_ROTATION = -999;

  private final WallpaperRegistry.Scene wallpaperSlot;
  /**
   * Held weakly so a pending task does not keep the callback alive; if the callback has been
   * collected, deliverResult reports nothing.
   */
  private WeakReference<WallpaperCallback> callbackRef;
  /**
   * Set by the failing step on the background thread and read by deliverResult on the main thread
   * after doInBackground returns null.
   */
  private String errorMessage;
  private final int successCode;

  /**
   * Target sizes in pixels as displayed, after rotation; writeScaledImage runs once with the
   * thumbnail pair and once with the full pair.
   */
  private final int              fullWidth;
  private final int              fullHeight;
  private final int              thumbWidth;
  private final int              thumbHeight;
  private Uri                    imageUri;

  public CustomWallpaperLoader(WallpaperRegistry.Scene wallpaperSlot,
      int successCode, WallpaperCallback callback,
      int fullWidth, int fullHeight, int thumbWidth, int thumbHeight) {
    super();
    this.wallpaperSlot = wallpaperSlot;
    this.callbackRef = new WeakReference<WallpaperCallback>(callback);
    this.successCode = successCode;
    this.fullWidth = fullWidth;
    this.fullHeight = fullHeight;
    this.thumbWidth = thumbWidth;
    this.thumbHeight = thumbHeight;
  }

  /**
   * Crops, scales and rotates the selected image into a thumbnail file and a full size file,
   * then saves it as the custom wallpaper for the slot.
   *
   * @param selectedImageUri The selected image; only the first one is used.
   * @return The base name of the written wallpaper files, or null on failure.
   */
  @Override
  protected String doInBackground(Uri... selectedImageUri) {
    // Only the first URI is used; any others are ignored.
    this.imageUri = selectedImageUri[0];
    final ContentResolver contentResolver = LSApplication.appContext.getContentResolver();

    int imageRotation = 0;
    ParcelFileDescriptor fd = null;
    try {
      // open a file descriptor we can use directly in decoding later on
      final AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(imageUri, "r"); //$NON-NLS-1$
      if (afd == null) {
        errorMessage = "AssetFileDescriptor could not be opened for: " + imageUri.toString();
        return null;
      }
      // The same descriptor is read four times below, a bounds pass and a region decode for each
      // of the two sizes, so it stays open until both files are written.
      fd = afd.getParcelFileDescriptor();
    } catch (FileNotFoundException e) {
      errorMessage = "User attempted to select custom wallpaper that ContentResolver got a FileNotFoundException opening for imageUri: " + imageUri.toString();
      return null;
    }

    // The provider's orientation column is tried first. EXIF data from a resolvable file path is
    // the fallback, which yields 0 when there is no path or no rotation tag.
    imageRotation = queryRotation(contentResolver, imageUri);
    if (imageRotation == UNKNOWN_ROTATION) {
      // We don't have a good database entry
      imageRotation = readExifRotation(imageUri);
      Logger.debug(LOG_TAG, "Fallback rotation found: " + imageRotation); //$NON-NLS-1$
    } else {
      Logger.debug(LOG_TAG, "Rotation found via contentresolver: " + imageRotation); //$NON-NLS-1$
    }

    boolean errorWritingImageFile = false;

    // Perform wallpaper generation
    String wallpaperBase = wallpaperSlot.toString() + "_"; //$NON-NLS-1$
    // The base already ends in an underscore, so a slot whose string is S gives files S__thumb.jpg
    // and S__full.jpg.
    String wallpaperThumbsuffix = "_thumb.jpg"; //$NON-NLS-1$
    String wallpaperFullSuffix = "_full.jpg"; //$NON-NLS-1$

    // First do the thumbnail
    errorWritingImageFile = !writeScaledImage(fd, imageRotation, wallpaperBase, wallpaperThumbsuffix, thumbWidth, thumbHeight);

    // Next the full image
    if (!errorWritingImageFile) {
      // The full image is attempted only after the thumbnail succeeds, so a failed thumbnail
      // leaves its own errorMessage in place.
      errorWritingImageFile = !writeScaledImage(fd, imageRotation, wallpaperBase, wallpaperFullSuffix, fullWidth, fullHeight);
    }

    // Now clean up
    if (fd != null) {
      try {
        // Close errors are ignored; the result depends only on whether both files were written.
        fd.close();
      } catch (IOException e) {
      }
    }

    if (errorWritingImageFile) {
      return null;
    } else {
      // Save a wallpaper object pointing to our new wallpaper
      WallpaperCustom newCustom = new WallpaperCustom(wallpaperBase);

      // The preference is saved only after both files are written, so a failed write saves no
      // preference.
      WallpaperPreferenceSupplier.savePreference(wallpaperSlot, newCustom);
      // A non-null base name is what onPostExecute treats as success.
      return wallpaperBase;
    }
  }

  /**
   * Reads the media provider's orientation column. A rejected query, a null cursor or an empty
   * cursor all yield UNKNOWN_ROTATION.
   */
  private int queryRotation(final ContentResolver contentResolver,
      Uri imageUri) {
    Cursor imageCursor = null;
    int imageRotation = UNKNOWN_ROTATION;
    try {
      // A SecurityException or IllegalArgumentException from the query returns the sentinel, which
      // sends the caller to the EXIF fallback.
      imageCursor = contentResolver.query(imageUri, ORIENTATION_PROJECTION, null, null, null);
    } catch (SecurityException se) {
      // We're going to go on without the help of contentresolver
      return UNKNOWN_ROTATION;
    } catch (IllegalArgumentException iae) {
      return UNKNOWN_ROTATION;
    }

    try {
      if (imageCursor != null) {
        if (imageCursor.moveToFirst()) {
          // Only the first row is read; column 0 is ORIENTATION, the single column in the
          // projection.
          imageRotation = imageCursor.getInt(0);
        }
      }
    } finally {
      if (imageCursor != null) {
        // Closed in finally so the cursor is released even if getInt throws.
        imageCursor.close();
      }
    }
    return imageRotation;
  }

  private boolean writeScaledImage(ParcelFileDescriptor fd, int imageRotation, String wallpaperBase, String wallpaperSuffix, int scaledWidth, int scaledHeight) {
    Bitmap bitmap = null;

    // read its size
    BitmapFactory.Options optionsJustSize = new BitmapFactory.Options();
    // A bounds-only decode fills outWidth and outHeight without allocating pixels, giving the
    // stored size used for the sample size and crop.
    optionsJustSize.inJustDecodeBounds = true;
    BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), new Rect(0, 0, 0, 0), optionsJustSize);

    // Determine new image size - we're about to decode the whole thing.
    BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
    optionsDecode.inJustDecodeBounds = false;
    optionsDecode.inPreferredConfig = Bitmap.Config.ARGB_8888;
    optionsDecode.inPurgeable = true;
    optionsDecode.inInputShareable = true;

    Rect cropRect = null;
    // try to optimize it while loading by getting it as small as possible.
    if (imageRotation == 90 || imageRotation == 270) {
      // We're rotated, so flip height and width checks
      optionsDecode.inSampleSize = BitmapUtils.computeSampleSize(optionsJustSize, scaledHeight, scaledWidth);
      // For 90 or 270, the stored height is passed as the width, so the crop is computed in the
      // displayed frame against the targets as given.
      cropRect = BitmapUtils.computeLetterboxRect(optionsJustSize.outHeight, optionsJustSize.outWidth, scaledWidth, scaledHeight);
      // Transposes the rect back into stored coordinates by swapping x and y: left 10, top 0,
      // right 110, bottom 200 becomes left 0, top 10, right 200, bottom 110.
      cropRect = new Rect(cropRect.top, cropRect.left, cropRect.bottom, cropRect.right);
    } else {
      optionsDecode.inSampleSize = BitmapUtils.computeSampleSize(optionsJustSize, scaledWidth, scaledHeight);
      cropRect = BitmapUtils.computeLetterboxRect(optionsJustSize.outWidth, optionsJustSize.outHeight, scaledWidth, scaledHeight);
    }
    Logger.debug(LOG_TAG, "Using inSampleSize of " + optionsDecode.inSampleSize + " for optimized read " + optionsJustSize.outWidth + "x" + optionsJustSize.outHeight + " => " + scaledWidth + "x" + scaledHeight + " rotation " + imageRotation);

    Logger.debug(LOG_TAG, "Using crop rect: " + cropRect.toShortString());

    // Now we can go get the partial bitmap
    BitmapRegionDecoder region;
    try {
      region = BitmapRegionDecoder.newInstance(fd.getFileDescriptor(), false);
      // decodeRegion reads only the crop rect and applies inSampleSize, so the bitmap is about the
      // crop size divided by the sample size rather than the whole image.
      bitmap = region.decodeRegion(cropRect, optionsDecode);
      Logger.debug(LOG_TAG, "Actual scale to: " + optionsDecode.outWidth + "x" + optionsDecode.outHeight);
      // The decoder serves only this one region, so it is released at once.
      region.recycle();
      if (bitmap == null) {
        errorMessage = "Failed to decode subrect of image at path " + fd + " into bitmap!";
        return false;
      }
    } catch (IOException e) {
      Logger.error(LOG_TAG, "Exception while attempting to decode path " + fd);
      errorMessage = "Failed to decode subrect of image at path " + fd + " into bitmap!";
      return false;
    }

    // Now that we've got our bitmap, we might need to scale or crop or rotate that bitmap to put it into final location
    Bitmap proposedScaledBitmap = null;
    if (imageRotation == 90 || imageRotation == 270) {
      // A rotated image is still in stored orientation here, so its width is checked against the
      // target height. For a 480x800 target at 90 degrees it is scaled to 800x480, which rotation
      // then turns into 480x800.
      if (bitmap.getWidth() > scaledHeight || bitmap.getHeight() > scaledWidth) {
        proposedScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledHeight, scaledWidth, true);
        // The decoded bitmap is recycled once the scaled copy exists, so only one stays in memory.
        bitmap.recycle();
      } else {
        // A bitmap already within the target in both dimensions is kept as decoded; only larger
        // ones are scaled.
        proposedScaledBitmap = bitmap;
      }
    } else {
      if (bitmap.getWidth() > scaledWidth || bitmap.getHeight() > scaledHeight) {
        proposedScaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        bitmap.recycle();
      } else {
        proposedScaledBitmap = bitmap;
      }
    }
    bitmap = proposedScaledBitmap;
    if (bitmap == null) {
      errorMessage = "Failed to scale image";
      return false;
    }

    // Rotate the image per the orientation property
    if (imageRotation != 0) {
      Logger.debug(LOG_TAG, "Will attempt to create new rotated image");
      final Bitmap smaller = bitmap;
      final Matrix matrix = new Matrix();
      // Rotates about the centre. createBitmap with this matrix sizes the result to the rotated
      // bounds, so 90 and 270 swap width and height.
      matrix.postRotate(imageRotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      try {
        final Bitmap bigger = Bitmap.createBitmap(smaller, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = bigger;
      } catch (OutOfMemoryError e) {
        Logger.error(LOG_TAG, "OutOfMemory Error when trying to rotate image");
        throw e;
      }
      Logger.debug(LOG_TAG, "Successfully rotated image");
      // The unrotated source is recycled only after the rotated copy has been created.
      smaller.recycle();
    }

    // Compress the bitmap to a JPEG file in internal storage.
    if (!compressToFile(bitmap, wallpaperBase + wallpaperSuffix)) {
      Logger.error(LOG_TAG, "Failed to compress full size bitmap");
      errorMessage = "Failed to compress full size bitmap";
      return false;
    } else {
      // Used only in the log: ARGB_8888 takes 4 bytes per pixel, so 480x800 gives 1,536,000 bytes.
      int bitmapSize = bitmap.getWidth()*bitmap.getHeight()*4;
      Logger.debug(LOG_TAG, "Final bitmap size: " + bitmap.getWidth() + "x" + bitmap.getHeight() + " uncompressed: " + bitmapSize + " bytes");
      bitmap.recycle();
    }
    return true;
  }

  /**
   * Returns a path for content URIs whose DATA column has a value and for file URIs; any other
   * scheme yields null.
   */
  private String resolveFilePath(Uri imageUri) {
    String imagePath = null;

    if ("content".equals(imageUri.getScheme())) {
      final ContentResolver contentResolver = LSApplication.appContext.getContentResolver();
      Cursor fileCursor = contentResolver.query(imageUri,
          DATA_PROJECTION,
          null, null, null);

      if (fileCursor != null) {
        if (fileCursor.moveToFirst()) {
          final int columnIndex = fileCursor.getColumnIndexOrThrow(MediaColumns.DATA);
          imagePath = fileCursor.getString(columnIndex);
        } else {
          Logger.error(LOG_TAG, "MediaStore cursor returned no rows for that URI"); //$NON-NLS-1$
        }
        fileCursor.close();
      } else {
        Logger.error(LOG_TAG, "MediaStore cursor was null!"); //$NON-NLS-1$
      }
    } else if ("file".equals(imageUri.getScheme())) {
      imagePath = imageUri.getPath();
    }
    return imagePath;
  }


  /**
   * Maps the EXIF rotate tags to 90, 180 or 270 degrees. Normal, mirrored or missing orientations,
   * an unreadable file or an unresolved path all leave 0.
   */
  private int readExifRotation(Uri imageUri) {
    int imageRotation = 0;

    String imagePath = resolveFilePath(imageUri);

    if (imagePath != null) {
      try {
        ExifInterface exifInterface = new ExifInterface(imagePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
            imageRotation = 90;
            break;
          case ExifInterface.ORIENTATION_ROTATE_180:
            imageRotation = 180;
            break;
          case ExifInterface.ORIENTATION_ROTATE_270:
            imageRotation = 270;
            break;
        }
        Logger.debug(LOG_TAG, "Found image orientation: " + orientation + " at path " + imagePath);
      } catch (IOException e) {
        // Gotta resort to something else
        Logger.error(LOG_TAG, "Exception reading EXIF data from file at " + imagePath);
      }
    }

    return imageRotation;
  }

  /**
   * Compresses the specified bitmap to a JPEG file at quality 80 and checks
   * that the written file can be opened again.
   *
   * @param bitmap The Bitmap.  Compressed image is a lossy representation of this.
   * @param outFile the name of the output file.
   * @return Whether the compression and persist to internal storage was successful.
   */
  private boolean compressToFile(Bitmap bitmap, final String outFile) {

    BufferedOutputStream out = null;
    boolean success = false;

    try {
      final FileOutputStream fileOutput = LSApplication.appContext.openFileOutput(outFile, Context.MODE_PRIVATE);
      out = new BufferedOutputStream(fileOutput);
      // JPEG at quality 80 of 100; a false result means the encoder could not write the bitmap.
      success = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

      if (!success) {
        Logger.error(LOG_TAG, "Error compressing image to JPEG");
        return false;
      }
    } catch (FileNotFoundException e) {
      Logger.error(LOG_TAG, "Exception opening file output", e);
      return false;
    } finally {
      // The finally block flushes and closes even after a failed compress. A close failure returns
      // false, replacing whatever the try block would have returned.
      if (out != null) {
        try {
          out.flush();
          out.close();
        } catch (IOException e) {
          Logger.error(LOG_TAG, "Exception closing full size output stream", e);
          return false;
        }
      }
    }
    FileInputStream inCheck = null;
    try {
      // Reopening the file confirms it exists in app-private storage before success is reported;
      // the handle is closed at once.
      inCheck = LSApplication.appContext.openFileInput(outFile);
    } catch (FileNotFoundException e1) {
      Logger.error(LOG_TAG, "Wrote file " + outFile + " but cannot find it!");
      return false;
    } finally {
      if (inCheck != null) {
        try {
          inCheck.close();
        } catch (IOException ioe) {
          Logger.error(LOG_TAG, "Failure to close file on input check!");
        }
      }
    }
    Logger.debug(LOG_TAG, "Wrote compressed file successfully to " + outFile); //$NON-NLS-1$
    return true;
  }

  @Override
  protected void onPostExecute(String successValue) {
    deliverResult(successValue);
  }

  protected void deliverResult(String successValue) {
    // A null result means doInBackground failed and errorMessage holds the reason. Otherwise
    // onSuccess receives the constructor's successCode, not the file base name.
    if (successValue == null) {
      if (callbackRef != null) {
        final WallpaperCallback callback = callbackRef.get();
        if (callback != null) {
          callback.onError(errorMessage);
        }
      }
    } else {
      if (callbackRef != null) {
        final WallpaperCallback callback = callbackRef.get();
        if (callback != null) {
          callback.onSuccess(successCode);
        }
      }
    }
  }
}
