package app.core;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * Utility class to hit test a View to see if an x-y point lands on it.
 */
public class ViewHitTester {

  private static final String TAG = ViewHitTester.class.getName();

  /**
   * Shared static buffers, which is why isPointInView is synchronized. dumpViewTree uses its own
   * locals.
   */
  private static int[] screenLocation = new int[2];
  private static Rect hitRect = new Rect();

  /**
   * Logs each view's screen rect, indented by depth, and marks views containing location. Children
   * are visited last to first, skipping nulls and ViewStubs.
   */
  public static void dumpViewTree(final View view, final int depth, final Point location) {
    // dump this level's info
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      sb.append("-");
    }
    sb.append(view.getClass().toString());
    sb.append(" rect: ");

    final Rect rect = new Rect();
    final int[] location2 = new int[2];
    view.getLocationOnScreen(location2);
    rect.set(location2[0], location2[1], location2[0] + view.getWidth(), location2[1]
        + view.getHeight());
    sb.append(rect.toShortString());

    if (rect.contains(location.x, location.y)) {
      sb.append("*** TOUCH at (" + location.toString() + " IN VIEW");
    }

    Logger.debug(TAG, sb.toString());

    if (ViewGroup.class.isInstance(view)) {
      final ViewGroup viewGroup = (ViewGroup) view;
      for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
        final View child = viewGroup.getChildAt(i);
        if ((child != null) && !ViewStub.class.isInstance(child)) {
          dumpViewTree(child, depth + 1, location);
        }
      }
    }
  }

  /**
   * Return {@code true} if {@code screenPoint} lands inside the on-screen view referenced by
   * {@code view}, widened on each side by {@code screenTolerancePoint}. <b>NOTE:</b> This method is
   * thread-safe.
   */
  public static synchronized boolean isPointInView(final View view, final Point screenPoint, final Point screenTolerancePoint) {
    view.getLocationOnScreen(screenLocation);
    // For example, a 50x50 view at (100,200) with tolerance (10,10) tests the rect 90,190 to
    // 160,260. Rect.contains excludes the right and bottom edges.
    hitRect.set(screenLocation[0] - screenTolerancePoint.x,
        screenLocation[1] - screenTolerancePoint.y, screenLocation[0] + view.getWidth()
            + screenTolerancePoint.x, screenLocation[1] + view.getHeight() + screenTolerancePoint.y);
    return hitRect.contains(screenPoint.x, screenPoint.y);
  }
}
