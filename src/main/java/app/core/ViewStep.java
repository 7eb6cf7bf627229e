package app.core;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinera.cover.R;

/**
 * Tour step of the fling practice: the user pushes the apps view up off the lock screen. The view
 * follows the finger upwards; once it has gone up by the fling distance the step finishes, and a
 * shorter push springs back when the finger is lifted.
 */
class ViewStep extends TourStep implements View.OnTouchListener {
  static final String TAG = ViewStep.class.getName();

  final ViewGroup foreground;
  final View appView;
  /** Pixels the view must be pushed up. */
  final int flingDistance;
  private float downY;
  private boolean done = false;

  ViewStep(Activity activity, ViewGroup foreground, View appView) {
    this.foreground = foreground;
    this.appView = appView;
    this.flingDistance = activity.getResources().getDimensionPixelSize(R.dimen.minimum_fling_distance);
  }

  @Override
  public void start() {
    super.start();
    Logger.debug(TAG, "waiting for the fling");
    foreground.setOnTouchListener(this);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (done) {
      return false;
    }
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      downY = event.getRawY();
      break;
    case MotionEvent.ACTION_MOVE:
      float dy = Math.min(0f, event.getRawY() - downY);
      appView.setTranslationY(dy);
      if (-dy >= flingDistance) {
        flung();
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (downY - event.getRawY() >= flingDistance) {
        flung();
      } else {
        appView.setTranslationY(0f);
      }
      break;
    }
    return true;
  }

  private void flung() {
    done = true;
    foreground.setOnTouchListener(null);
    appView.setTranslationY(0f);
    finish();
  }
}
