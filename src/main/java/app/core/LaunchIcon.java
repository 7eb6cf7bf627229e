/*
 * Holds one app's launch icon with the reason it is shown, its score and result type, plus mutable
 * display state: index, badge count and a rendered bitmap. The identity fields are final and set
 * once by the constructor.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.prinera.cover.AppScore;

/**
 * Holds an app's launch icon together with its launch reason, score and badge count.
 */
public class LaunchIcon {

  // constants
  public static final String TAG = LaunchIcon.class.getName();

  // public attributes
  public final String packageName;
  public final LaunchReason reason;
  public final Drawable icon;
  public final AppScore.ResultType resultType;
  public final float score;
  /**
   * Unlike the other public fields this is not final, so callers may reposition the icon after
   * construction.
   */
  public int iconIndex;

  // private attributes
  private static Typeface typeface;
  /**
   * This is 0 until setBadgeCount is called, and the setter stores any value unchecked.
   */
  private int badgeCount;
  /**
   * This is null until setBitmap is called.
   */
  private Bitmap bitmap;

  public enum LaunchReason {
    MOST_USED,
    RELEVANT,
    NOTIFICATION
  }

  public LaunchIcon(final String packageName, final LaunchReason reason, final Drawable icon,
      final int iconIndex, final AppScore.ResultType resultType, final float score) {
    this.packageName = packageName;

    // store number
    this.iconIndex = iconIndex;

    // store launch reason type
    this.reason = reason;

    // use given icon
    this.icon = icon;

    // store result type, if applicable
    this.resultType = resultType;

    this.score = score;
  }

  public void setBadgeCount(final int count) {
    badgeCount = count;
  }

  public int getBadgeCount() {
    return badgeCount;
  }

  public void setBitmap(final Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public String toString() {
    // The text includes the badge count but omits the icon drawable and the bitmap.
    return new StringBuilder("LaunchIcon[").append("packageName=").append(packageName)
        .append(",iconIndex=").append(iconIndex).append(",badgeCount=").append(badgeCount)
        .append(",score=").append(score).append(",reason=").append(reason)
        .append(",resultType=").append(resultType).append("]").toString();
  }
}
