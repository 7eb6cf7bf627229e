package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * BitmapCache's memory cache. Sizes are in kilobytes, the unit of the size BitmapCache gives it.
 */
class BitmapLruCache extends LruCache<String, Bitmap>
{
    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxSize)
    {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        return value.getByteCount() / 1024;
    }
}
