package app.core;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tour step of the slide-to-unlock practice: the user drags the view sideways across the lock
 * screen (SwipeTouchListener moves it). The step finishes when the view is dragged to endX, or
 * let go past half of the way.
 */
class ScreenRefresher extends TourStep {
  static final String TAG = ScreenRefresher.class.getName();

  final Activity activity;
  /** The dragged view; its translationX follows currentX. */
  final View view;
  /** Prompt whose text becomes labelText when the user touches the screen. */
  final TextView label;
  final int labelText;
  /** The lock screen that takes the touches. */
  final ViewGroup foreground;
  final float startX;
  final float endX;

  boolean enabled = false;
  PointF touchStart = new PointF();
  float currentX;

  private final Handler handler = new Handler(Looper.getMainLooper());

  ScreenRefresher(Activity activity, View view, TextView label, int labelText, ViewGroup foreground, int startX, int endX) {
    this.activity = activity;
    this.view = view;
    this.label = label;
    this.labelText = labelText;
    this.foreground = foreground;
    this.startX = startX;
    this.endX = endX;
    this.currentX = startX;
  }

  @Override
  public void start() {
    super.start();
    Logger.debug(TAG, "waiting for the slide");
    currentX = startX;
    enabled = true;
    foreground.setOnTouchListener(new SwipeTouchListener(this));
  }

  /**
   * Moves the view to x on the next pass of the main thread.
   */
  void moveTo(float x) {
    currentX = x;
    handler.post(new CallbackRunner(this));
  }

  /**
   * Puts the view where currentX says.
   */
  void refresh() {
    view.setTranslationX(currentX);
  }

  /**
   * The slide is done: the view goes to the end and the step finishes, once.
   */
  void dismiss() {
    if (!enabled) {
      return;
    }
    enabled = false;
    foreground.setOnTouchListener(null);
    moveTo(endX);
    finish();
  }
}
