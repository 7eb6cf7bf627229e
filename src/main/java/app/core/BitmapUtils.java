package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import com.google.common.primitives.Ints;

import com.google.common.primitives.Ints;

/**
 * Helper methods for drawing, resizing and loading bitmaps.
 */
public class BitmapUtils {
    /**
     * Logcat tag for this class.
     */
    private static final String logTag = BitmapUtils.class.getName();

    /**
     * Styling options for a label to draw under/right a bitmap.
     */
    public static enum LabelPosition {
        /**
         * Label will be drawn to the right of the original bitmap.
         */
        RIGHT,

        /**
         * No dedicated layout; drawn like {@link #BELOW}.
         */
        NONE,

        /**
         * Label will be drawn under the original bitmap.
         */
        BELOW
    }

    /**
     * Ways that a glow around a bitmap can extend it's boundary.
     */
    public static enum GlowExpansion {
        /**
         * The bitmap will expand in all directions by the glow size.
         */
        EXPAND,

        /**
         * The bitmap will not expand, but will add the glow to the existing
         * bitmap bounds.
         */
        CONSTRAIN_TO_ORIGINAL_BOUNDS,

        /**
         * The bottom of the image will be expanded down by the glow size.
         */
        EXPAND_DOWN,

        /**
         * The left portion of the image will be expanded by the glow size.
         */
        EXPAND_LEFT,

        /**
         * The right portion of the image will be expanded by the glow size.
         */
        EXPAND_RIGHT
    }

    /**
     * Paint used in the {@link #addGlow(Bitmap, int, int, int)} method. Kept
     * here to save some allocations.
     */
    private static Paint blurPaint = new Paint();

    /**
     * This method adds a label to a given Bitmap and returns the bitmap with the label
     * affixed to it.
     * @param bitmap The original {@link Bitmap} that the label will be applied to.
     * @param label The label text to apply to the bitmap.
     * @param labelTypeface The {@link Typeface} to apply to the label.
     * @param labelTextSizePx The text size (in PX) of the label.
     * @param labelPosition The position of the label in relation to the bitmap.
     * @param labelPadding The space (in PX) to use around the label.
     * @return Returns a {@link Bitmap} of the specified {@code bitmap} with
     * {@code label} applied to it.
     */
    public static Bitmap drawLabel(Bitmap bitmap, String label, Typeface labelTypeface, float labelTextSizePx, LabelPosition labelPosition, int labelPadding) {

        int width = 0;
        int height = 0;

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(labelTypeface);
        mPaint.setTextSize(labelTextSizePx);
        mPaint.setColor(Color.rgb(0xFF, 0xFF, 0xFF));

        Rect bounds = new Rect();
        // getTextBounds gives the tight ink height of the glyphs, while measureText below gives
        // the advance width used for layout.
        mPaint.getTextBounds(label, 0, label.length(), bounds);

        int textWidth = (int)mPaint.measureText(label);
        int textHeight = bounds.height();
        int bitmapX;
        int originX;
        int originY;
        switch (labelPosition) {
            case RIGHT:
                width = bitmap.getWidth() + labelPadding + textWidth;
                height = Ints.max(new int[]{bitmap.getHeight(), textHeight});
                bitmapX = 0;
                originX = bitmap.getWidth() + labelPadding;
                // drawText treats y as the baseline, so this puts the baseline half the text
                // height below the middle. Example: height 40 and text height 10 give a baseline
                // at 25.
                originY = height / 2 + bounds.height() / 2;
                // Fake bold applies only to labels placed on the right.
                mPaint.setFakeBoldText(true);
                break;
            // BELOW and NONE share this layout.
            default:
                width = Ints.max(new int[]{bitmap.getWidth(), textWidth});
                height = bitmap.getHeight() + labelPadding + textHeight;
                // Centres the narrower of bitmap and label. Example: width 100 and a 60 px bitmap
                // give bitmapX 20.
                bitmapX = width / 2 - bitmap.getWidth() / 2;
                originX = width / 2 - textWidth / 2;
                // This is the text baseline, not the top of the text.
                originY = bitmap.getHeight() + labelPadding - bounds.top;
                break;
        }

        // ARGB_8888 keeps the area around the bitmap and label transparent.
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        canvas.drawBitmap(bitmap, bitmapX, 0, null);
        canvas.drawText(label, originX, originY, mPaint);

        return bm;
    }

    /**
     * Resizes or stretches the {@code original} bitamp such that it will be
     * guaranteed to match target width and height. The original aspect ratio may
     * not be maintained.
     * @param original The original {@link Bitmap} to resize.
     * @param targetWidth The new width to set.
     * @param targetHeight The new height to set.
     * @return Returns a {@link Bitmap} of the resized original bitmap.
     */
    public static Bitmap fitBitmap(Bitmap original, int targetWidth, int targetHeight) {
        Bitmap bitmap = null;

        // copy returns a new immutable bitmap, so the caller gets a separate object on both paths.
        if (original.getHeight() == targetHeight && original.getWidth() == targetWidth)
        {
            // No resizing necessary
            bitmap = original.copy(Bitmap.Config.ARGB_8888, false);
        }
        else
        {
            // Create image of the desired size
            bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            // Create a cutout of the image that will maintain the original aspect ration
            RectF rect = new RectF();

            Canvas tmpCanvas = new Canvas(bitmap);

            // A ratio falls below 1 only when the original is larger than the target in that
            // dimension, so a dimension that already fits keeps ratio 1.
            float widthRatio = 1;
            float heightRatio = 1;

            if (original.getWidth() > targetWidth)
            {
                widthRatio = (float) targetWidth / original.getWidth();
            }
            if (original.getHeight() > targetHeight)
            {
                heightRatio = (float) targetHeight / original.getHeight();
            }

            float heightDiff = 0;
            float widthDiff = 0;
            // Scales by the larger ratio and centres, so the overflow on the other axis lands
            // outside the target and is cropped. Example: 200x400 into 100x100 gives ratios 0.5
            // and 0.25, a scaled height of 200, and top -50, bottom 150.
            if (widthRatio > heightRatio)
            {
                float scaledHeight = original.getHeight() * widthRatio;
                heightDiff = targetHeight - scaledHeight;
                rect.top = heightDiff / 2;
                rect.bottom = scaledHeight + rect.top;
                rect.right = targetWidth;
            }
            else if (heightRatio > widthRatio)
            {
                float scaledWidth = original.getWidth() * heightRatio;
                widthDiff = targetWidth - scaledWidth;
                rect.left = widthDiff / 2;
                rect.right = scaledWidth + rect.left;
                rect.bottom = targetHeight;
            }
            else
            {
                rect.right = targetWidth;
                rect.bottom = targetHeight;
            }

            Paint paint = new Paint();
            // Filtering smooths the scaled pixels.
            paint.setFilterBitmap(true);
            tmpCanvas.drawBitmap(original, null, rect, paint);
        }

        return bitmap;
    }

    /**
     * Adds a glow to the {@code bitmap} with the given {@code radius} by
     * applying a blur to the {@code bitmap}'s alpha channel. The {@code xOffset}
     * and the {@code yOffset} are used to position the {@code bitmap} on top of
     * the glow layer.
     * @param bitmap The {@link Bitmap} to apply the glow to.
     * @param radius The size of the glow to apply in pixels.
     * @param xOffset The amount to x-offset the {@code bitmap}. The positive
     * direction is right.
     * @param yOffset The amount to y-offset the {@code bitmap}. The positive
     * direction is down.
     * @return Returns a {@link Bitmap} of the original {@code bitmap} with a
     * glow applied around the {@code bitmap}.
     */
    public static Bitmap addGlow(Bitmap bitmap, int radius, int xOffset, int yOffset) {
        // Same default tint as the overload below, with no additive colour and no redraw.
        return addGlow(bitmap, radius, xOffset, yOffset, GlowExpansion.EXPAND, Color.argb(0x80, 0x6B, 0x80, 0xA0), 0, false);
    }

    /**
     * Adds a glow to the {@code bitmap} with the given {@code radius} by
     * applying a blur to the {@code bitmap}'s alpha channel. The {@code xOffset}
     * and the {@code yOffset} are used to position the {@code bitmap} on top of
     * the glow layer.
     * @param bitmap The {@link Bitmap} to apply the glow to.
     * @param radius The size of the glow to apply in pixels.
     * @param xOffset The amount to x-offset the {@code bitmap}. The positive
     * direction is right.
     * @param yOffset The amount to y-offset the {@code bitmap}. The positive
     * direction is down.
     * @param expansion The expansion to apply to the {@code bitmap} to hold
     * all of the glow.
     * @return Returns a {@link Bitmap} of the original {@code bitmap} with a
     * glow applied around the {@code bitmap}.
     */
    public static Bitmap addGlow(Bitmap bitmap, int radius, int xOffset, int yOffset, GlowExpansion expansion) {
        return addGlow(bitmap, radius, xOffset, yOffset, expansion, Color.argb(0x80, 0x6B, 0x80, 0xA0), 0, false);
    }

    /**
     * This method adds a glow effect around the edges of the original bitmap.
     * This is done by extracting the alpha channel from the bitmap and using a
     * blurring mask filter to the alpha so it appears as a glow. The blur
     * radius is controlled by {@code radiusPx}. The glow expands the image
     * bounds of the bitmap by {@code radiusPx} amount around the bound (left,
     * right, up, down) so that the entire glow can be captured.
     * @param originalBitmap The source {@link Bitmap} that the glow will be
     * applied to.
     * @param radiusPx The level of the blur that will be applied to the glow.
     * @param xOffset The amount in pixels to offset the original bitmap on the
     * {@link android.graphics.Canvas}. Arguments with positive values will
     * translate the bitmap off to the right edge.
     * @param yOffset The amount in pixels to offset the original bitmap on the
     * {@link android.graphics.Canvas}. Arguments with positive values will
     * translate the bitmap off to the bottom edge.
     * @param expand The type of expansion to use during glow addition.
     * @param multiplyColor The multiply color to apply to the glow.
     * @param addColor The additive color to apply to the glow.
     * @param redraw Whether or not to redraw the glow layer.
     * @return Returns a {@link Bitmap} with the blurred alpha channel of the
     * {@code originalBitmap} applied as a glow.
     */
    public static Bitmap addGlow(Bitmap originalBitmap, int radiusPx, int xOffset,
            int yOffset, GlowExpansion expand, int multiplyColor, int addColor, boolean redraw)
    {
        // For speed, I am creating a dropshadow by extracting the original
        // image's Alpha and then applying a blurring filter to it. After
        // the blurring is complete, I am clearing the mask filter from the
        // paint object and drawing the original over the shadow.

        // Variables for the buffer bitmap
        Bitmap tmpBitmap = null;

        // Variables for the resulting bitmap
        Bitmap bitmap = null;
        Canvas canvas = null;

        // extractAlpha writes here where its result sits relative to the original. With an OUTER
        // blur the result is larger, and the offset is negative by about the blur margin. Example:
        // a 100x100 bitmap with radius 10 gives roughly 120x120 and (-10, -10).
        int[] offset = new int[2];

        // Create a Blur filter to apply
        BlurMaskFilter filter = new BlurMaskFilter(radiusPx,
                BlurMaskFilter.Blur.OUTER);
        // blurPaint is shared by every call. Both of its filters are set here and again below, so
        // state from an earlier call is not reused.
        blurPaint.setMaskFilter(filter);
        blurPaint.setColorFilter(null);

        // Extract a bitmap of the alpha for the blurPaint to draw
        Bitmap extractedAlpha = originalBitmap.extractAlpha(blurPaint, offset);

        // Create storage bitmap for the glow to keep unwanted side effects
        tmpBitmap = extractedAlpha.copy(Bitmap.Config.ARGB_8888, true);
        // Get rid of the original now that I have the updated alpha pattern
        extractedAlpha.recycle();

        // tmpBitmap is a mutable copy, which redraw needs because it puts a Canvas on the bitmap.
        if (redraw) {
            // Fill the temp bitmap with the glow effect
            redraw(tmpBitmap);
        }

        // Create a new bitmap large enough to handle the original and the glow
        int fixedX = 0, fixedY = 0;
        // fixedX and fixedY are half the growth of the glow layer, which is the glow margin on
        // each side. The directional cases keep one margin and shift the glow by the negated
        // margins so the others fall off the canvas. Because offset is about minus the margin, the
        // original then lands at (xOffset, yOffset).
        switch (expand) {
            case EXPAND_DOWN:
                fixedX = (tmpBitmap.getWidth() - originalBitmap.getWidth()) / 2;
                fixedY = (tmpBitmap.getHeight() - originalBitmap.getHeight()) / 2;
                // Width stays and height grows by one margin, so only the glow below the image
                // survives.
                bitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                        originalBitmap.getHeight() + fixedY,
                        Bitmap.Config.ARGB_8888);
                xOffset -= fixedX;
                yOffset -= fixedY;
                fixedX = 0 - fixedX;
                fixedY = 0 - fixedY;
                break;
            case EXPAND_LEFT:
                fixedX = (tmpBitmap.getWidth() - originalBitmap.getWidth()) / 2;
                fixedY = (tmpBitmap.getHeight() - originalBitmap.getHeight()) / 2;
                bitmap = Bitmap.createBitmap(originalBitmap.getWidth() + fixedX,
                        originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                // The caller's xOffset is dropped. The original is drawn one margin in from the
                // left, which leaves room for the glow on the left side.
                xOffset = 0;
                yOffset -= fixedY;
                fixedX = 0;
                fixedY = 0 - fixedY;
                break;
            case EXPAND_RIGHT:
                fixedX = (tmpBitmap.getWidth() - originalBitmap.getWidth()) / 2;
                fixedY = (tmpBitmap.getHeight() - originalBitmap.getHeight()) / 2;
                // Width grows by one margin. The glow is shifted left by that margin, so only the
                // right-hand glow remains.
                bitmap = Bitmap.createBitmap(originalBitmap.getWidth() + fixedX,
                        originalBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                xOffset -= fixedX;
                yOffset -= fixedY;
                fixedX = 0 - fixedX;
                fixedY = 0 - fixedY;
                break;
            case EXPAND:
                // Output takes the full glow-layer size. The original is drawn about one margin in
                // from each edge.
                bitmap = Bitmap.createBitmap(tmpBitmap.getWidth(), tmpBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                break;
            default:
                // Output keeps the original's size.
                bitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                        originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                break;
        }

        // Write the blur into the alpha channel over the top of the resulting bitmap
        blurPaint.setMaskFilter(null);
        // LightingColorFilter multiplies the RGB channels by multiplyColor and then adds addColor.
        // The alpha bytes of both colours have no effect.
        blurPaint.setColorFilter(new LightingColorFilter(multiplyColor, addColor));
        canvas = new Canvas(bitmap);
        canvas.drawBitmap(tmpBitmap, fixedX, fixedY, blurPaint);
        
        // Draw the original image over the blurred glow
        canvas.drawBitmap(originalBitmap, -offset[0]  + xOffset, -offset[1]  + yOffset, null);
        
        // Recycle the temp bitmap
        tmpBitmap.recycle();

        // Return the resulting bitmap back to the calling source
        return bitmap;
    }

    /**
     * Redraws the bitmap's image into itself. This method is useful for re-rendering all
     * pixels on a bitmap.
     * @param bitmap The {@link Bitmap} object to redraw itself with.
     * @return Returns the {@code bitmap} object.
     */
    public static Bitmap redraw(Bitmap bitmap) {
        // Redraw the bitmap to itself
        Canvas canvas = new Canvas(bitmap);
        // Needs a mutable bitmap, because a Canvas cannot be created on an immutable one.
        canvas.drawBitmap(bitmap, 0, 0, null);
        return bitmap;
    }

    /**
     * Loads a {@link Bitmap} that is saved to the application's private storage
     * directory.
     * @param context The {@link Context} that can be used to retrieve the
     * application's private file directory.
     * @param fileName The name of the file to load from within the application's
     * private file directory.
     * @param options The Bitmap decoding options to use.
     * @return Returns the {@link Bitmap} objected loaded from the file name or
     * null if the file was unable to be loaded.
     */
    public static Bitmap loadFromFilesDir(Context context, String fileName, BitmapFactory.Options options) {
        // fileName is taken relative to the private files directory. decodeFile returns null when
        // the file is missing or cannot be decoded.
        String basePath = context.getFilesDir().getAbsolutePath() + "/";
        if (options != null)
            return BitmapFactory.decodeFile(basePath + fileName, options);
        else
            return BitmapFactory.decodeFile(basePath + fileName);
    }

    /**
     * Calculate a sample size value that fits a given size range.
     * @param options used to calculate the sample size.
     * @param reqWidth the required width the resulting bitmap should fit within.
     * @param reqHeight the required height the resulting bitmap should fit within.
     * @return the power-of-two sample size to decode with.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The result only halves while both halved dimensions stay above the request, so the
        // decoded size never falls below either requested dimension. Example: 4000x3000 with a
        // 1000x1000 request gives 2, which decodes to 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double the sample size while both halved dimensions still exceed
            // the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                // BitmapFactory treats the sample size as a power of two, so it is doubled rather
                // than incremented.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Computes the {@link Rect} needed for letter-boxing an image to fit a
     * {@link android.view.View} that is a different size than the image.
     * @param viewWidth The desired width of the view area.
     * @param viewHeight The desired height of the view area.
     * @param originalImageWidth The actual image of the width.
     * @param originalImageHeight The actual image of the height.
     * @return Returns a {@link Rect} object that represents the clipping size
     * of the image that should be applied to fit the original image onto the
     * view as a letterbox image (full height or width with clipping for the
     * smaller area).
     */
    public static Rect computeLetterboxRect(int viewWidth, int viewHeight, int originalImageWidth, int originalImageHeight) {
        Rect rect = new Rect(0, 0, viewWidth, viewHeight);
        float heightRatio = (float)viewHeight / (float)originalImageHeight;
        float widthRatio = (float)viewWidth / (float)originalImageWidth;

        // Whichever ratio is smaller limits the fit, and the other axis gets the bars. Example:
        // view 1000x500 and image 400x400 give ratios 1.25 and 2.5, an image width of 500, and a
        // rect from x 250 to 750.
        if (heightRatio < widthRatio) {
            // Need horizontal letterbox
            int imageWidth = (int)(heightRatio * (float)originalImageWidth);
            int imageXStart = (viewWidth - imageWidth) / 2;
            rect.inset(imageXStart, 0);
        } else {
            // Need vertical letterbox
            int imageHeight = (int)(widthRatio * (float)originalImageHeight);
            int imageYStart = (viewHeight - imageHeight) / 2;
            rect.inset(0, imageYStart);
        }

        return rect;
    }


    /**
     * Creates the {@link Bitmap} from the specified {@code resourceID}. The
     * {@code Bitmap} will be scaled to fit the given {@code maxWidth} and
     * {@code maxHeight}.
     * *
     * @param res Application resource object that contains the image.
     * @param resID Resource ID of the image to load.
     * @param maxWidth Width to scale the {@link Bitmap} to.
     * @param maxHeight Height to scale the {@link Bitmap} to.
     * @return Returns a {@link Bitmap} of the image from the specified
     * {@code resourceId}.
     */
    public static Bitmap decodeSampledResource(Resources res, int resID, int maxWidth, int maxHeight) {
        return decodeSampledResource(res, resID, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, 0);
    }

    /**
     * Creates the {@link Bitmap} from the specified {@code resourceID}. The
     * {@code Bitmap} will be scaled to fit the given {@code maxWidth} and
     * {@code maxHeight}.
     * *
     * @param res Application resource object that contains the image.
     * @param resID Resource ID of the image to load.
     * @param maxWidth Width to scale the {@link Bitmap} to.
     * @param maxHeight Height to scale the {@link Bitmap} to.
     * @param config The {@link android.graphics.Bitmap.Config} to  use when
     * rendering the {@link Bitmap}.
     * @param subsample Use this value to scale the original
     * {@code Bitmap} size by a power of 2 (2^x). This will save memory usage at
     * the cost of quality loss.
     * @return Returns a {@link Bitmap} of the image from the specified
     * {@code resourceId}.
     */
    public static Bitmap decodeSampledResource(Resources res, int resID, int maxWidth, int maxHeight, Bitmap.Config config, int subsample) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options);

        // Calculate inSampleSize
        if (maxWidth > 0 && maxHeight > 0)
            options.inSampleSize = BitmapUtils.computeSampleSize(options, maxWidth, maxHeight);
        else
            options.inSampleSize = 1;

        if (subsample > 0) {
            // Subsampling multiplies the computed size. Example: a size of 2 with subsample 1
            // gives 4, which is a quarter of each dimension.
            options.inSampleSize *= (int) Math.pow(2, subsample);
        }

        options.inPreferredConfig = config;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resID, options);
    }
}
