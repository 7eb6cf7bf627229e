/*
 * A TextView whose three constructors all apply one bundled font through FontLoader and add
 * subpixel text rendering.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontTextView extends TextView {
    private static String FONT_NAME = "Whitney-Medium-Bas.otf";

    public CustomFontTextView(Context context) {
        super(context);
        applyFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // Skipped when isInEditMode is true, as in a layout editor preview, so the view keeps its
        // default typeface there.
        if (!isInEditMode()) {
            setTypeface(FontLoader.load(getContext(), FONT_NAME));
            // OR keeps the existing paint flags and only adds the subpixel bit.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
