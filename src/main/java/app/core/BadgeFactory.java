/*
 * Renders a whole number as a badge bitmap: a filled rounded rectangle with the digits drawn on
 * top, cached per style and number. createBadge calls initPaints to set the two shared static
 * paints from the style. It then converts the dp radii and padding to pixels, sizes the bitmap
 * from the measured text, draws the shape and then the text, and stores the result. BadgeStyle
 * defines no equals or hashCode, so cache lookups match only the same style instance.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.HashMap;
import java.util.Map;

public class BadgeFactory {

  // constants
  private static final String TAG = BadgeFactory.class.getName();

  // attributes
  private static Paint textPaint;
  private static Paint fillPaint;
  /**
   * The outer key is the style instance and the inner key is the number; no code here removes
   * entries.
   */
  private static Map<BadgeStyle, Map<Integer, Bitmap>> bitmapCache = MapFactory.createMap();

  /**
   * Radii and padding are in dp and converted by createBadge; textSize goes straight to
   * Paint.setTextSize, which takes pixels.
   */
  public static final class BadgeStyle {
    public final int textSize;
    public final Typeface typeface;
    public final int textColor;
    public final int backgroundColor;
    public final int topRadius;
    public final int bottomRadius;
    public final int horizontalPadding;
    public final int verticalPadding;
    public final Bitmap.Config config;

    public BadgeStyle(final int textSize,
        final Typeface typeface,
        final int textColor,
        final int backgroundColor,
        final int topRadius,
        final int bottomRadius,
        final int horizontalPadding,
        final int verticalPadding,
        final Bitmap.Config config) {

      this.textSize = textSize;
      this.typeface = typeface;
      this.textColor = textColor;
      this.backgroundColor = backgroundColor;
      this.topRadius = topRadius;
      this.bottomRadius = bottomRadius;
      this.horizontalPadding = horizontalPadding;
      this.verticalPadding = verticalPadding;
      this.config = config;
    }
  }

  // prevent outside instantiation
  private BadgeFactory() {}

  // initialise the shared paints with the given style
  public static void prepare(final BadgeStyle style) {
    initPaints(style);
  }

  private static void initPaints(final BadgeStyle style) {
    // Each paint is created only once; every call sets it to the given style's typeface, size and
    // colors.
    if (textPaint == null) {
      textPaint = new Paint();
    }
    textPaint.setTypeface(style.typeface);
    textPaint.setTextSize(style.textSize);
    textPaint.setColor(style.textColor);
    textPaint.setAntiAlias(true);
    textPaint.setFakeBoldText(true);
    if (fillPaint == null) {
      fillPaint = new Paint();
    }
    fillPaint.setColor(style.backgroundColor);
  }

  public static Bitmap createBadge(final int number, final BadgeStyle style,
      final Context context) {

    // A hit returns the stored bitmap without reading context, so the pixel sizes from the first
    // render are kept.
    if (bitmapCache.containsKey(style) && bitmapCache.get(style).containsKey(number)) {
      return bitmapCache.get(style).get(number);
    }

    // convert from dp to pixels
    final float topRadius = DeviceUtils.dpToPx(context, style.topRadius);
    final float bottomRadius = DeviceUtils.dpToPx(context, style.bottomRadius);
    // RoundRectShape reads x/y radius pairs in the order top-left, top-right, bottom-right,
    // bottom-left, so the first four values round the top corners.
    final float radii[] = {topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius,
        bottomRadius, bottomRadius};

    final float bitmapPaddingX = DeviceUtils.dpToPx(context, style.horizontalPadding);
    final float bitmapPaddingY = DeviceUtils.dpToPx(context, style.verticalPadding);

    final Rect bounds = new Rect();

    // make sure the paints exist
    initPaints(style);

    // create ShapeDrawable with RoundRectShape base and calculated radii
    final RoundRectShape m = new RoundRectShape(radii, null, null);
    final ShapeDrawable shapeDrawable = new ShapeDrawable(m);
    // The drawable has its own paint, so it copies the fill color that initPaints just set; that
    // call must come first.
    shapeDrawable.getPaint().setColor(fillPaint.getColor());

    // determine bitmap size
    final String value = String.valueOf(number);
    final int textLength = value.length();
    // The glyph box top is negative above the baseline, so drawing the text at -bounds.top +
    // paddingY puts the tops of the glyphs paddingY below the edge.
    textPaint.getTextBounds(value, 0, textLength, bounds);
    final float textWidth = textPaint.measureText(value);
    final int bitmapWidth = (int) (bitmapPaddingX * 2 + textWidth);
    // Width truncates after the sum, while height truncates paddingY before doubling it: paddingX
    // 8, text width 20.6, paddingY 7.5 and glyph height 14 give 36 by 28.
    final int bitmapHeight = (int) bitmapPaddingY * 2 + bounds.height();
    shapeDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

    // create bitmap of determined size, draw the shape
    final Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, style.config);
    final Canvas c = new Canvas(b);
    shapeDrawable.draw(c);

    // overlay text
    c.drawText(String.valueOf(number), bitmapPaddingX, -bounds.top + bitmapPaddingY, textPaint);

    // cache it
    if (!bitmapCache.containsKey(style)) {
      final HashMap<Integer, Bitmap> numberCache = MapFactory.createMap();
      bitmapCache.put(style, numberCache);
    }
    bitmapCache.get(style).put(number, b);

    return b;
  }
}
