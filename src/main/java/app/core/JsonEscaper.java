/*
 * Escapes backslash, double quote, slash, backspace, form feed, newline, carriage return and tab
 * in a string so it can sit inside a JSON string literal. The output buffer is created only on the
 * first match.
 */
package app.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JsonEscaper {
  private static final Pattern SPECIAL_CHARS_PATTERN =
      Pattern.compile("[\\\\\"/\b\f\n\r\t]");
  private static final Pattern ESCAPE_SEQUENCE_PATTERN =
      Pattern.compile("\\\\.");

  /**
   Escapes the characters that are special in JSON strings.

   @param s the string
   @return the escaped string, or {@code s} itself if nothing needs escaping
   */
  public static String escapeJson(String s) {
    // For null or empty input, the input is returned as it is.
    if (!TextUtils.isEmpty(s)) {
      Matcher matcher = SPECIAL_CHARS_PATTERN.matcher(s);
      StringBuffer escaped = null;
      while (matcher.find()) {
        if (escaped == null) {
          escaped = new StringBuffer();
        }

        // The replacement strings are doubled because appendReplacement treats a backslash as an
        // escape. The literal for newline holds two backslashes and an n, and emits one backslash
        // followed by n.
        String replacement = null;
        switch (matcher.group().charAt(0)) {
          case '\n':
            replacement = "\\\\n";
            break;
          case '\\':
            replacement = "\\\\\\\\";
            break;
          case '"':
            // The emitted text is a backslash and a double quote; a bare quote in a replacement
            // would be taken literally, but the backslash still needs escaping.
            replacement = "\\\\\\\"";
            break;
          case '/':
            replacement = "\\\\/";
            break;
          case '\f':
            replacement = "\\\\f";
            break;
          case '\b':
            replacement = "\\\\b";
            break;
          case '\t':
            replacement = "\\\\t";
            break;
          case '\r':
            replacement = "\\\\r";
            break;
        }
        if (replacement != null) {
          matcher.appendReplacement(escaped, replacement);
        }
      }
      // When nothing matched, the same string instance is returned rather than a copy.
      if (escaped == null) {
        return s;
      }
      // appendTail copies the text after the last match, without which the output would stop at
      // the final escaped character.
      matcher.appendTail(escaped);
      return escaped.toString();
    }
    return s;
  }

}
