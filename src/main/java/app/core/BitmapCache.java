package app.core;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache
{
    private LruCache<String, Bitmap> cache;

    public static String resourceKey(String key)
    {
        return "RES:" + key;
    }

    public void initCache()
    {
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = memClass / 8;
        cache = new BitmapLruCache(this, cacheSize);
    }

    public void put(String key, Bitmap value)
    {
        if (get(key) == null)
            cache.put(key, value);
    }

    public Bitmap get(String key)
    {
        return cache.get(key);
    }
}
