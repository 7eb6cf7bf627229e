/*
 * Touch handler that drags the host view horizontally between its start and end positions, then on
 * release either snaps it back or dismisses it.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

class SwipeTouchListener implements View.OnTouchListener {
  final ScreenRefresher    host;

  SwipeTouchListener(ScreenRefresher host) {
    this.host = host;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning false while disabled leaves the event unconsumed.
    if (!host.enabled) return false;
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
        host.touchStart = new PointF(event.getRawX(), event.getRawY());
        host.label.setText(host.labelText);
        Haptics.performHaptic(Haptics.HapticType.HOVER);
        break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
        // Release short of half the travel snaps back over 300 ms: with startX 0 and endX 400,
        // currentX 150 is below 200, so the view returns.
        if (host.currentX < (host.endX - host.startX) / 2) {
          ObjectAnimator snapback = ObjectAnimator.ofFloat(host.view, "translationX", host.startX).setDuration(300);
          snapback.setInterpolator(new AccelerateDecelerateInterpolator());
          snapback.start();
        } else {
          host.dismiss();
        }
        break;
    case MotionEvent.ACTION_MOVE:
        if (host.currentX < host.endX) {
          // The offset is measured from the touch-down x, so touchStart must have been set by an
          // earlier ACTION_DOWN.
          host.moveTo(MathUtils.clampFloat(event.getRawX() - host.touchStart.x, host.startX, host.endX));
          Logger.debug(host.TAG, "moving - curpos: " + host.currentX + " < " + host.endX);
        } else {
          host.dismiss();
        }
        break;
    }
    return true;
  }
}
