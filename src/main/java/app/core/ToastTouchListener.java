package app.core;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prinera.cover.LSApplication;

/**
 * Receives touch events on the toast view and picks out tap events.
 */
class ToastTouchListener implements View.OnTouchListener {

  // tie this handler to an AsyncLoader reference
  final AsyncLoader loader;
  final int touchSlop;
  final PointF downPoint;

  ToastTouchListener(final AsyncLoader loaderArg) {
    loader = loaderArg;
    touchSlop = ViewConfiguration.get(LSApplication.context).getScaledTouchSlop();
    downPoint = new PointF();
  }

  /**
   * Intercept touch events and track finger drift between down and up.
   */
  @Override
  public boolean onTouch(final View view, final MotionEvent event) {
    // detect taps on toast view
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // save down location to compare during up and detect finger drift
        downPoint.set(event.getRawX(), event.getRawY());
        break;
      case MotionEvent.ACTION_UP:
        // Raw coordinates are used, so a tap counts even if the view moved. Both axes must stay
        // under the touch slop.
        final float dx = Math.abs(downPoint.x - event.getRawX());
        final float dy = Math.abs(downPoint.y - event.getRawY());
        final AsyncLoader.LoadListener listener = loader.callback;
        if ((dx < touchSlop) && (dy < touchSlop) && (listener != null) && loader.shown) {
          // Cleared before dismiss and onTap, so a later up event cannot fire the tap a second
          // time.
          loader.shown = false;
          loader.cancel();
          listener.onTap(loader);
        }
        break;
    }

    // always return true; all touch events handled by this object
    return true;
  }
}
