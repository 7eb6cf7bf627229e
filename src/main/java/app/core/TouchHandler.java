package app.core;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

/**
 * Touches of the app-tray practice: touching the tray circle slides the tray in, the touch
 * highlight follows the finger, and letting go over the target app ends the step; letting go
 * elsewhere shows the hint again.
 */
class TouchHandler implements View.OnTouchListener {
  final AppTrayController host;

  TouchHandler(AppTrayController host) {
    this.host = host;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Once the step is done (dismiss clears visible) touches pass through.
    if (!host.visible) return false;
    Point point = new Point((int) event.getRawX(), (int) event.getRawY());
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      PendingTasks.cancelAll();
      host.pulseView.setVisibility(View.INVISIBLE);
      host.hintText.setText(LSApplication.context.getString(R.string.welcometour_releaseontwitter));
      host.offset = host.hintView.getWidth() / 2;
      host.hintView.setVisibility(View.VISIBLE);
      host.slideIn();
      host.moveHint(point);
      break;
    case MotionEvent.ACTION_MOVE:
      host.moveHint(point);
      break;
    case MotionEvent.ACTION_UP:
      if (host.isInside(point, host.touchTarget)) {
        host.dismiss();
      } else {
        host.showHint();
      }
      break;
    case MotionEvent.ACTION_CANCEL:
      host.showHint();
      break;
    }
    return true;
  }
}
