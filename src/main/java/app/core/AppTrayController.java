package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

public class AppTrayController
  extends TourStep {
  final String              tag       = AppTrayController.class.getName();
  private final Handler     handler   = new Handler(Looper.getMainLooper());
  /**
   * Milliseconds for each drawer slide in or out.
   */
  private final int         animationDuration = 150;
  boolean           visible;
  final int         drawerWidth;
  boolean           drawerOpen;
  /**
   * Subtracted from both x and y in moveHint; starts at 0.
   */
  int               offset;
  final View        hintView;
  final View        pulseView;
  final View        touchTarget;
  final TextView    hintText;
  final ViewGroup   drawer;
  final View        welcomeView;
  private View.OnTouchListener touchListener;

  public AppTrayController (View content, View hintView, ViewGroup drawer, View welcomeView, View dragIndicator, TextView hintText) {
    this.visible = true;
    this.drawerOpen = false;
    this.touchListener = new TouchHandler(this);

    this.touchTarget = content;
    this.hintView = hintView;
    this.drawer = drawer;
    this.welcomeView = welcomeView;
    this.pulseView = dragIndicator;
    this.hintText = hintText;
    // Pixel width of the drawer; as translationX it is the closed, parked position.
    this.drawerWidth = LSApplication.context.getResources().getDimensionPixelSize(R.dimen.welcome_drawer_width);
    this.visible = true;
  }

  @Override
  public void start () {
    super.start();
    Logger.debug(tag, "starting apptray");
    // Cancels every running property animation, then parks the drawer at drawerWidth with no
    // animation, so the first slideIn starts from the closed spot.
    PendingTasks.cancelAll();
    welcomeView.setOnTouchListener(touchListener);
    drawer.setVisibility(View.VISIBLE);
    ObjectAnimator.ofFloat(drawer, "translationX", drawerWidth).setDuration(0).start();
    hintView.setVisibility(View.GONE);
    showHint();
  }

  @Override
  protected void finish () {
    Logger.debug(tag, "finishing");
    touchTarget.setOnTouchListener(null);
    super.finish();
  }

  /**
   * Resets to the hint state. Pending callbacks and animations are cleared and an open drawer is
   * closed. The welcome view fades to full opacity in 100 ms. The indicator then pulses between
   * 0.1 and 1 alpha, reversing every 1000 ms, until the next cancelAll.
   */
  void showHint () {
    hintText.setText(LSApplication.context.getString(R.string.welcometour_dragdownfrom));
    hintView.setVisibility(View.GONE);
    PendingTasks.cancelAll();
    // A null token removes every pending callback and message on this handler.
    handler.removeCallbacksAndMessages(null);
    slideOut();
    welcomeView.setVisibility(View.VISIBLE);
    pulseView.setVisibility(View.VISIBLE);
    ObjectAnimator
      .ofFloat(welcomeView, "alpha", 1f)
      .setDuration(100)
      .start();
    ObjectAnimator pulseAnimation = ObjectAnimator.ofFloat(pulseView, "alpha", 0.1f, 1f)
      .setDuration(1000);
    pulseAnimation.setRepeatCount(ValueAnimator.INFINITE);
    pulseAnimation.setRepeatMode(ValueAnimator.REVERSE);
    pulseAnimation.start();
  }

  final void dismiss () {
    Haptics.performHaptic(Haptics.HapticType.TOUCH);
    // Cancelling comes before slideOut so the slide-out animation itself isn't cancelled; visible
    // is cleared before finish runs.
    PendingTasks.cancelAll();
    handler.removeCallbacksAndMessages(null);
    slideOut();
    visible = false;
    finish();
  }

  /**
   * Strict bounds exclude the edges. A view at x=100 with width 50 accepts only x from 101 to 149.
   */
  boolean isInside (Point point, View target) {
    final int[] loc = new int[2];
    target.getLocationOnScreen(loc);
    return point.x > loc[0] &&
           point.x < loc[0] + target.getWidth() &&
           point.y > loc[1] &&
           point.y < loc[1] + target.getHeight();
  }

  /**
   * Jumps the drawer to the closed, transparent position, then animates it to 0 and opaque. The
   * drawerOpen guard makes repeat calls do nothing.
   */
  final void slideIn () {
    if (!drawerOpen) {
      placeDrawer(drawerWidth, 0f);
      animateDrawer(0, 1f, animationDuration);
      drawerOpen = true;
    }
  }

  /**
   * Does nothing when the drawer is already closed.
   */
  private void slideOut () {
    if (drawerOpen) {
      animateDrawer(drawerWidth, 0f, animationDuration);
      drawerOpen = false;
    }
  }

  /**
   * Zero-duration animators apply the values at once.
   */
  private void placeDrawer (int x, float alpha) {
    ObjectAnimator
      .ofFloat(drawer, "translationX", x)
      .setDuration(0)
      .start();
    ObjectAnimator
      .ofFloat(drawer, "alpha", alpha)
      .setDuration(0)
      .start();
  }

  /**
   * The interpolator applies to the translation only; alpha uses the animator default.
   */
  private AnimatorSet animateDrawer (int x, float alpha, int duration) {
    final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    ObjectAnimator translateXAnim = ObjectAnimator.ofFloat(drawer, "translationX", x)
      .setDuration(duration);
    translateXAnim.setInterpolator(interpolator);
    ObjectAnimator alphaAnim = ObjectAnimator
      .ofFloat(drawer, "alpha", alpha)
      .setDuration(duration);
    AnimatorSet plan = new AnimatorSet();
    plan.playTogether(translateXAnim, alphaAnim);
    plan.start();
    return plan;
  }

  /**
   * Mutates the passed Point into drawer-relative coordinates minus offset. With the drawer at
   * (300, 40), offset 20 and point (350, 100), the result is (30, 40).
   */
  void moveHint (Point point) {
    int[] loc = new int[2];
    drawer.getLocationOnScreen(loc);
    point.offset(-(loc[0]+offset), -(loc[1]+offset));
    ObjectAnimator.ofFloat(hintView, "translationX", point.x)
      .setDuration(0)
      .start();
    ObjectAnimator.ofFloat(hintView, "translationY", point.y)
      .setDuration(0)
      .start();
  }
}
