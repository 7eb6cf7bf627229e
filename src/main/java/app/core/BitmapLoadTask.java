/*
 * Decodes a drawable resource into a Bitmap off the main thread and places it in an ImageView
 * afterwards. The resource id passed to execute goes from doInBackground to decodeBitmap, which
 * samples it through BitmapUtils using the requested size, config and sample size; onPostExecute
 * then hands the result to showBitmap. The view is held weakly, so a view cleared before decoding
 * ends just receives nothing.
 */
package app.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prinera.cover.LSApplication;

import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    /**
     * Weak, so a pending task does not keep the view alive; get() may return null by the time the
     * result arrives.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final int reqWidth;

    private final int reqHeight;

    private final Bitmap.Config config;

    private final int sampleSize;

    private int resourceId = 0;

    /**
     *
     * @param imageView 目标视图
     * @param reqWidth 请求宽度
     * @param reqHeight 请求高度
     * @param config 位图配置
     * @param sampleSize 采样大小
     */
    public BitmapLoadTask(ImageView imageView, int reqWidth, int reqHeight, Bitmap.Config config, int sampleSize) {
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.config = config;
        this.sampleSize = sampleSize;
    }

    public BitmapLoadTask(ImageView imageView, int reqWidth, int reqHeight) {
        // Defaults to ARGB_8888 and a sample size of 0, passed on unchanged to BitmapUtils.
        this(imageView, reqWidth, reqHeight, Bitmap.Config.ARGB_8888, 0);
    }

    @Override
    protected Bitmap doInBackground(Integer... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }


    protected Bitmap decodeBitmap(Integer... resIds) {
        // Only the first id is used; calling execute with no ids throws here on the background
        // thread.
        resourceId = resIds[0];

        return BitmapUtils.decodeSampledResource(
                LSApplication.context.getResources(),
                resourceId,
                reqWidth, reqHeight,
                config,
                sampleSize);
    }

    protected void showBitmap(Bitmap image) {
        // A null decode result leaves the view's current image untouched.
        if (imageViewRef != null && image != null) {
            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(image);
            }
        }
    }

}
