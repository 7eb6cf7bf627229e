/*
 * TextView that reads shadow offsets, radius and color from XML attributes, then applies a bundled
 * font and a shadow layer. Each constructor calls super, then readAttributes, then
 * applyFontAndShadow. The font choice depends on the typeface already set by super, so this order
 * matters.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that automatically loads the custom Whitney font and also draws a drop shadow.
 */
public class ShadowTextView extends TextView {

    private static final String SEMIBOLD_FONT = "Whitney-Semibold-Bas.otf";
    private static final String MEDIUM_FONT = "Whitney-Medium-Bas.otf";

    private float shadowDx = 0;
    private float shadowDy = 0;
    private float shadowRadius = 0;
    private int shadowColor = Color.BLACK;

    public ShadowTextView(Context context) {

        super(context);

        readAttributes(context, null);

        applyFontAndShadow();
    }

    public ShadowTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        readAttributes(context, attrs);

        applyFontAndShadow();
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        readAttributes(context, attrs);

        applyFontAndShadow();
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Without attributes, as when built from code, offsets and radius are zero and shadowColor
        // keeps its field default of black.
        if (attrs == null) {

            shadowDx = 0;
            shadowDy = 0;
            shadowRadius = 0;

        } else {

            // Indices 0 to 3 below are positions within the DropShadowTextView styleable, so they
            // must follow that styleable's attribute order.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Resources2.Styleable.DropShadowTextView, 0, 0);

            try {
                // Dimensions are converted to whole pixels. For example, 1.25dp at density 2 is
                // 2.5 pixels, which becomes 2.
                shadowDx = a.getDimensionPixelOffset(0, 0);
                shadowDy = a.getDimensionPixelOffset(1, 0);
                shadowRadius = a.getDimensionPixelOffset(2, 0);
                shadowColor = a.getColor(3, Color.BLACK);
            } finally {
                // recycle sits in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }
        }

        applyFontAndShadow();
    }

    private void applyFontAndShadow() {
        // In the layout editor preview, no font is loaded and no shadow is set.
        if (isInEditMode()) {
            return;
        }

        // Only an exact BOLD style selects semibold; BOLD_ITALIC, whose style value is 3, falls to
        // the medium font.
        boolean semiBold = getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD;
        Typeface typeface = semiBold ? FontLoader.load(getContext(), SEMIBOLD_FONT) : FontLoader.load(getContext(),
                MEDIUM_FONT);
        setTypeface(typeface);

        // OR keeps any paint flags already set and adds subpixel text positioning.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }
}
