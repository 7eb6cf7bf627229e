package app.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the font files in assets, by file name or by the id of a string resource
 * that holds the file name. Each file is loaded once.
 */
public final class FontLoader {
    private static final String TAG = FontLoader.class.getName();
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    private FontLoader() {
    }

    /**
     * Returns the typeface in the given asset file, or the default typeface when it can't be read.
     */
    public static Typeface load(Context context, String assetName) {
        synchronized (cache) {
            Typeface typeface = cache.get(assetName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "Unable to load font " + assetName, e);
                    return Typeface.DEFAULT;
                }
                cache.put(assetName, typeface);
            }
            return typeface;
        }
    }

    public static Typeface loadFont(Context context, String assetName) {
        return load(context, assetName);
    }

    public static Typeface loadFont(Context context, int assetNameResId) {
        return load(context, context.getString(assetNameResId));
    }

    public static Typeface loadTypeface(Context context, String assetName) {
        return load(context, assetName);
    }

    public static Typeface loadTypeface(Context context, int assetNameResId) {
        return load(context, context.getString(assetNameResId));
    }

    public static Typeface loadTypefaceFromResource(Context context, int assetNameResId) {
        return load(context, context.getString(assetNameResId));
    }
}
