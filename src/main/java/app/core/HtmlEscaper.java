package app.core;

import android.text.Html;

/**
 * delegates off to android
 */
class HtmlEscaper {
    /**
     * A static wrapper around Html.escapeHtml, which needs API 16 or later.
     */
    public static String escape(CharSequence sequence) {
        return Html.escapeHtml(sequence);
    }
}
