package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prinera.cover.LSApplication;

import java.lang.ref.WeakReference;

/**
 * Decodes a bitmap from a file in the app's files directory off the main thread and shows it in
 * an ImageView, then tells the callback, if there is one.
 */
public class FileBitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;

    private final Callback callback;

    private final Bitmap.Config config;

    /**
     * The bitmap is scaled down by 2^downsampleSteps in each dimension.
     */
    private final int downsampleSteps;

    public FileBitmapLoadTask(ImageView imageView, Callback callback) {
        this(imageView, callback, Bitmap.Config.ARGB_8888, 0);
    }

    public FileBitmapLoadTask(ImageView imageView, Callback callback, Bitmap.Config config, int downsampleSteps) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.callback = callback;
        this.config = config;
        this.downsampleSteps = downsampleSteps;
    }

    @Override
    protected Bitmap doInBackground(String... fileNames) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        options.inSampleSize = 1 << downsampleSteps;
        return BitmapUtils.loadFromFilesDir(LSApplication.context, fileNames[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            if (callback != null) {
                callback.onFileBitmapFailed();
            }
            return;
        }

        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (callback != null) {
            callback.onFileBitmapLoaded();
        }
    }

    public interface Callback {
        void onFileBitmapLoaded();

        void onFileBitmapFailed();
    }
}
