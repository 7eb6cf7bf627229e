package app.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tour step that waits until the user touches the lock screen (a tap or a swipe anywhere on it)
 * and then finishes.
 */
class HintStep extends TourStep implements View.OnTouchListener {
  static final String TAG = HintStep.class.getName();

  final ViewGroup foreground;

  HintStep(ViewGroup foreground) {
    this.foreground = foreground;
  }

  @Override
  public void start() {
    super.start();
    Logger.debug(TAG, "waiting for a touch");
    foreground.setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      foreground.setOnTouchListener(null);
      finish();
    }
    return true;
  }
}
