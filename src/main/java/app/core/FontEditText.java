/*
 * An EditText that, from each of its three constructors, sets a typeface loaded by FontLoader from
 * one fixed font file and adds subpixel text rendering.
 */
package app.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {

    private static String FONT_FILE = "Whitney-Medium-Bas.otf";

    public FontEditText(Context context) {
        super(context);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // Skipped in the layout editor's edit mode, so previews render without calling FontLoader.
        if (!isInEditMode()) {
            Typeface face = FontLoader.load(getContext(), FONT_FILE);
            setTypeface(face);
            // OR-ing keeps every paint flag already set and only adds the subpixel one.
            setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
    }
}
