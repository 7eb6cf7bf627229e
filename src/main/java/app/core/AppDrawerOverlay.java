/*
 * Shows an overlay window of app icons that slides in from the left or right screen edge, moves a
 * glow indicator and highlights the icon under a finger, and launches that icon's package on
 * release. attachToWindow adds the view to the WindowManager, slides the panel in, and fills it
 * once from the drawer snapshot, putting up to three recent apps ahead of the scored apps. Callers
 * pass screen-coordinate points to showIndicator, highlightAt and launchAt. detachFromWindow
 * cancels pending main-thread work, stops bus delivery and slides the panel out, and
 * RemoveViewTask then removes the window and clears the attached flag so the overlay can be
 * attached again.
 */
package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.DrawerController.DrawerSide;

import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.AppDrawerLaunchEvent;
import com.prinera.cover.scoring.PackageFilter;

import java.util.List;
import java.util.Map;
import com.squareup.otto.Subscribe;


/**
 * App Drawer that pops out from either the left or right side of the screen
 * with the best scored apps.
 */
public class AppDrawerOverlay extends FrameLayout {
  private static final String TAG = AppDrawerOverlay.class.getName();

  /**
   * Slide duration in milliseconds, used for both sliding in and sliding out.
   */
  public static final int DEFAULT_DURATION = 150;
  /**
   * Most recent apps that are put ahead of the scored apps.
   */
  private static final int MAX_SUGGESTIONS = 3;
  private static final int MAX_ITEM_WIDTH_UNUSED = 150;
  /**
   * filterScores stops once it holds this many icons, so for example three recent apps plus three
   * scored apps fill the drawer.
   */
  private static final int MAX_DRAWER_APPS = 6;
  /**
   * A white tint at 64/255 alpha, drawn with SRC_ATOP so that only the icon's opaque pixels get
   * lighter.
   */
  private static final int HIGHLIGHT_COLOR = Color.argb(64, 255, 255, 255);
  /**
   * Scale of the highlighted icon, 15% larger than its resting size of 1.
   */
  private static final float SELECTED_SCALE = 1.15f;

  private ImageView touchIndicator;
  /**
   * Signed translationX that puts the panel just past its own edge: minus the drawer width on the
   * left and plus it on the right. It is set in attachToWindow and used by animateIn and slideOut.
   */
  private int drawerOffset;
  ViewGroup drawerLayout;
  private ViewGroup appLayout;
  /**
   * Icon currently enlarged and tinted by highlightAt, or null when none is.
   */
  private ImageView selectedIcon;

  /**
   * Runs animation-end tasks on the UI thread; detachFromWindow empties its queue.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Indicator radius in pixels, subtracted in moveIndicator so the glow is centred on the finger.
   */
  private float touchRadius;
  /**
   * Once true, later snapshots are ignored, so the icons are filled only once per instance.
   */
  private boolean contentLoaded = false;
  private int iconPadding = 0;
  /**
   * Keeps the view from being added to the window manager twice; only RemoveViewTask resets it.
   */
  private boolean attached = false;

  public AppDrawerOverlay(Context context) {
    super(context);
    initViews();
  }

  public AppDrawerOverlay(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public void attachToWindow(DrawerSide side) {
    if (!attached) {
      Logger.debug(TAG, "attachToWindow");
      attached = true;

      // WRAP_CONTENT width with full height; TYPE_PHONE places the window above ordinary app
      // windows, and a transparent format lets everything outside the drawer show through.
      WindowManager.LayoutParams fromParams = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.WRAP_CONTENT, // width
          WindowManager.LayoutParams.MATCH_PARENT, // height
          WindowManager.LayoutParams.TYPE_PHONE,
          getWindowFlags(),
          PixelFormat.TRANSPARENT);

      /**
       * Anchor drawer to corner
       */
      if (side == DrawerSide.LEFT) {
        fromParams.gravity = Gravity.LEFT | Gravity.TOP;
        // On the left the offset is negative, so a 200 px drawer_width gives translationX -200,
        // just off the left edge.
        drawerOffset = -getResources().getDimensionPixelOffset(R.dimen.drawer_width);
      } else {
        fromParams.gravity = Gravity.RIGHT | Gravity.TOP;
        drawerOffset = +getResources().getDimensionPixelOffset(R.dimen.drawer_width);
      }

      /**
       * We're animating manually, so no system animations
       */
      fromParams.windowAnimations = 0;

      /**
       * Get the window manager
       */
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

      /**
       * Add the overlay window to the window manager
       */
      wm.addView(this, fromParams);
      touchRadius = getContext().getResources().getDimensionPixelSize(R.dimen.touch_indicator_radius);
      // The slide starts before any icons exist; the icons are added straight after, while the
      // panel is still moving.
      animateIn();

      /**
       * Refresh the app content if not already loaded.
       */
      Haptics.track(Haptics.HapticType.DRAWER);
      // Content is loaded right away from the current snapshot, which sets contentLoaded; bus
      // posts that arrive later return early.
      onNewContentAvailable(AppScoreManager.getInstance().produceDrawer());

      EventBusHelper.getBus().register(this);
    }
  }

  /**
   * Move the drawer to its hidden offset, then slide it in
   */
  private void animateIn() {
    // Jumps at once to the hidden, transparent state so every slide-in starts from the edge.
    setDrawerState(drawerOffset, 0);
    slideDrawer(0, 1f, DEFAULT_DURATION);
  }


  private void slideOut() {
    // Slides to the hidden offset with alpha 0. The window is removed only through the listener
    // built around RemoveViewTask, after the slide ends.
    slideDrawer(drawerOffset, 0f, DEFAULT_DURATION).addListener(PendingTasks.postOnHandler(mainHandler, new RemoveViewTask(this)));
  }


  /**
   * Remove the given view from the window manager.
   */
  class RemoveViewTask implements Runnable {
    /**
     * Inner class: it uses the outer view's context and clears the outer attached flag so that
     * attachToWindow can add the view again.
     */
    private final View overlay;

    public RemoveViewTask(View overlay) {
      this.overlay = overlay;
    }

    @Override
    public void run() {
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      wm.removeView(overlay);
      attached = false;
    }
  }

  private int getWindowFlags() {
    // NO_LIMITS lets the window reach past the screen bounds; NOT_TOUCH_MODAL passes touches
    // outside it to the windows behind; NOT_FOCUSABLE leaves key input with the app underneath.
    return WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
  }


  public void detachFromWindow() {
    /**
     * Clear all pending runnables
     */
    mainHandler.removeCallbacksAndMessages(null);
    // The queue is cleared before slideOut, so the removal task that slideOut schedules is not
    // wiped out along with older tasks.
    PendingTasks.cancelAll();

    setOnTouchListener(null);

    /**
     * Stop receiving new content
     */
    EventBusHelper.unregister(this);

    /**
     * Slide out of screen, and then when the slide out ends, remove it from the window
     */
    slideOut();
  }


  private void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with this view as the root makes the layout's views its children, so the
    // findViewById calls below can find them.
    inflater.inflate(R.layout.drawer_overlay, this);

    appLayout = (ViewGroup) findViewById(R.id.appLayout);

    drawerLayout = (ViewGroup) findViewById(R.id.drawerLayout);

    touchIndicator = (ImageView) findViewById(R.id.touchIndicatorView);

    touchIndicator.setImageDrawable(createIndicatorDrawable(getContext()));

    // Used as both the top and the bottom margin of every icon added by addAppIcon.
    iconPadding = getResources().getDimensionPixelOffset(R.dimen.app_icon_vertical_padding);
  }

  private void setDrawerState(int translationX, float alpha) {
    // Zero-duration animators set translation and alpha at once, without an interval that shows on
    // screen.
    ObjectAnimator.ofFloat(drawerLayout, "translationX", translationX)
        .setDuration(0L).start();
    ObjectAnimator.ofFloat(drawerLayout, "alpha", alpha)
        .setDuration(0L).start();
  }

  private AnimatorSet slideDrawer(int translationX, float alpha, int duration) {
    // Requests a hardware layer on the panel while it animates. Translation and fade share one
    // duration and run together. The set is returned so callers such as slideOut can add their own
    // end listener.
    DeviceUtils.setLayerTypeSafe(drawerLayout, View.LAYER_TYPE_HARDWARE, null);
    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    ObjectAnimator translate = ObjectAnimator.ofFloat(drawerLayout, "translationX", translationX).setDuration(duration);
    translate.setInterpolator(interpolator);
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(drawerLayout, "alpha", alpha).setDuration(duration);
    AnimatorSet plan = new AnimatorSet();
    plan.playTogether(translate, fadeIn);
    plan.start();
    plan.addListener(PendingTasks.postOnHandler(mainHandler, new DeferredUpdate(this)));
    return plan;
  }

  public void showIndicator(Point pt) {
    // Takes a point in screen coordinates; moveIndicator changes the caller's Point in place.
    touchIndicator.setVisibility(View.VISIBLE);
    moveIndicator(pt);
  }

  public void highlightAt(Point pt) {
    // The cast holds because addAppIcon adds only ImageViews to appLayout. If the hit is the icon
    // already selected, nothing is animated.
    ImageView hit = (ImageView) findChildAt(pt);
    if (hit != null) {
      if (selectedIcon != hit) {
        long duration = 150L;
        ObjectAnimator.ofFloat(hit, "scaleX", SELECTED_SCALE).setDuration(duration).start();
        ObjectAnimator.ofFloat(hit, "scaleY", SELECTED_SCALE).setDuration(duration).start();
        hit.setColorFilter(HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP);
        // The old icon shrinks back to 1 and loses its tint only after the new one starts growing,
        // so both animate at the same time.
        if (selectedIcon != null) {
          ObjectAnimator.ofFloat(selectedIcon, "scaleX", 1f).setDuration(duration).start();
          ObjectAnimator.ofFloat(selectedIcon, "scaleY", 1f).setDuration(duration).start();
          selectedIcon.setColorFilter(null);
        }
      }
    } else {
      if (selectedIcon != null) {
        ObjectAnimator.ofFloat(selectedIcon, "scaleX", 1f).setDuration(150L).start();
        ObjectAnimator.ofFloat(selectedIcon, "scaleY", 1f).setDuration(150L).start();
        selectedIcon.setColorFilter(null);
      }
    }
    // Set on every path, so a point outside all icons clears the selection.
    selectedIcon = hit;
    moveIndicator(pt);
  }

  private void moveIndicator(Point pt) {
    int[] location = new int[2];
    getLocationOnScreen(location);
    // Converts a screen point to the indicator's top-left in overlay coordinates. For example,
    // with the overlay at screen x 800, radius 30 and touch x 850, translationX is 20; the 60 px
    // glow then spans 20 to 80, centred at local 50, which is screen 850.
    pt.offset(-(int) (location[0] + touchRadius), -(int) (location[1] + touchRadius));
    ObjectAnimator.ofFloat(touchIndicator, "translationX", pt.x).setDuration(0).start();
    ObjectAnimator.ofFloat(touchIndicator, "translationY", pt.y).setDuration(0).start();
  }

  public void launchAt(Point pt) {
    View off = findChildAt(pt);
    if (off != null) {
      // The tag holds the package name that addAppIcon stored.
      String launchPackage = (String) off.getTag();
      Haptics.track(Haptics.HapticType.TOUCH);

      /**
       * Hand the launch to the screen off timer while in the five second rule, otherwise start the activity
       */
      if (ScreenOffTimer.getInstance().getState().equals(ScreenOffTimer.State.InFiveSecondRule) && !PackageUtils.isLockscreenForeground()) {
        ScreenOffTimer.getInstance().schedule(launchPackage, true);
      } else {
        Intent intent = AppLauncher.getInstance().getLaunchIntent(launchPackage);
        if (intent != null) {
          // NEW_TASK is needed because the activity is started from the application context and
          // not from an activity; setFlags also replaces any flags the intent already had.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AppLauncher.getInstance().startIntent(LSApplication.context, intent, true);
        }
      }

      // Posted for any icon hit, on both launch paths.
      EventBusHelper.getBus().post(new AppDrawerLaunchEvent(launchPackage));
    }
    // The indicator is hidden even when the release lands on no icon.
    touchIndicator.setVisibility(View.GONE);
  }

  private View findChildAt(Point pt) {
    for (int i = 0; i < appLayout.getChildCount(); i++) {
      int[] location = new int[2];
      View possibleIcon = appLayout.getChildAt(i);
      possibleIcon.getLocationOnScreen(location);
      // The inequalities are strict, so a point on an icon's edge pixel misses it. The first child
      // in layout order that contains the point wins.
      if (pt.x > location[0] && pt.x < location[0] + possibleIcon.getWidth()
          && pt.y > location[1] && pt.y < location[1] + possibleIcon.getHeight()) {
        return possibleIcon;
      }
    }
    return null;
  }

  private void addAppIcon(Drawable icon, String packageName) {
    // Each icon is a square of the device icon size, scaled to fit. Its tag carries the package
    // name for launchAt.
    int maxSize = DeviceUtils.getIconSize(getContext());
    ImageView imageView = new ImageView(LSApplication.context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.width = maxSize;
    params.height = maxSize;
    params.topMargin = iconPadding;
    params.bottomMargin = iconPadding;
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imageView.setLayoutParams(params);
    imageView.setImageDrawable(icon);
    imageView.setMaxWidth(maxSize);
    imageView.setMaxHeight(maxSize);
    imageView.setAdjustViewBounds(true);
    imageView.setTag(packageName);
    appLayout.addView(imageView);
  }

  @Subscribe
  public void onNewContentAvailable(ScoreSnapshot snapshot) {
    if (contentLoaded) return;
    contentLoaded = true;

    Logger.debug(TAG, "Switching to new content");

    // Example: recents A, B, C, D; scores B, E, F; foreground C. Recents are cut to A, B, C, then
    // C is removed, leaving A, B. B is removed from scores, leaving E, F. The merged list is A, B,
    // E, F.
    List<AppScore> scores = ListFactory.copyOf(snapshot.scores);
    List<AppScore> temporal = AppScoreManager.getInstance().getRecentApps();

    if (temporal.size() > MAX_SUGGESTIONS) {
      temporal = temporal.subList(0, MAX_SUGGESTIONS);
    }

    removeDuplicates(scores, temporal, PackageUtils.getRecentPackage(false));

    scores.addAll(0, temporal);

    // Keeps at most six entries, skipping hidden packages and packages without an icon.
    List<Pair<Drawable, String>> nextIcons = filterScores(scores);

    // With nothing to show, the drawer stays empty, but contentLoaded is already true.
    if (nextIcons.size() == 0) {
      Logger.error(TAG, "No apps returned in content preload for drawer overlay!");
      return;
    }

    for (Pair<Drawable, String> entry : nextIcons) {
      addAppIcon(entry.first, entry.second);
    }
  }

  /**
   * Filter down to visible apps that have an icon
   *
   * @param packages - scored apps
   */
  private List<Pair<Drawable, String>> filterScores(List<AppScore> packages) {
    if (packages == null || packages.size() == 0) {
      // A null or empty input gives an empty list.
      return ListFactory.newList();
    } else {
      List<Pair<Drawable, String>> validIcons = ListFactory.newList();
      for (AppScore score : packages) {
        if (validIcons.size() >= MAX_DRAWER_APPS) {
          break;
        }

        /**
         * Don't allow blacklisted or otherwise hidden apps into the launch drawer
         */
        if (PackageFilter.getInstance().isHidden(score.pkgName)) {
          Logger.debug(TAG, "App is hidden/blacklisted. Not adding to drawer: " + score.pkgName);
          continue;
        }

        AppInfo entry = PackageUtils.getAppEntry(LSApplication.context.getPackageManager(), score.pkgName);
        if (entry != null) {
          Drawable icon = entry.getIcon();
          if (icon != null) {
            validIcons.add(Pair.create(icon, score.pkgName));
          }
        }
      }
      return validIcons;
    }
  }


  /**
   * Removes the foreground package from both lists and the recent apps from the scored apps.
   *
   * @param scores            - scored apps
   * @param temporal          - recent apps
   * @param foregroundPackage - the package to leave out
   */
  private void removeDuplicates(List<AppScore> scores, List<AppScore> temporal, String foregroundPackage) {
    ListFactory.newList();
    // Maps keyed by package name. If a package appears twice in one list, the map holds the later
    // entry, and that object is the one passed to remove.
    Map<String, AppScore> scoreSet = MapFactory.newMap();
    Map<String, AppScore> temporalSet = MapFactory.newMap();

    for (AppScore score : scores) {
      scoreSet.put(score.pkgName, score);
    }

    for (AppScore score : temporal) {
      temporalSet.put(score.pkgName, score);
    }

    /**
     * Remove the foreground package
     */
    if (scoreSet.containsKey(foregroundPackage)) {
      scores.remove(scoreSet.get(foregroundPackage));
    }

    // The foreground package is removed from both lists before the overlap check below, so it
    // cannot come back through the recent apps.
    if (temporalSet.containsKey(foregroundPackage)) {
      temporal.remove(temporalSet.get(foregroundPackage));
    }

    /**
     * Remove apps that are in both lists from the scored apps.
     */
    for (AppScore score : temporal) {
      if (scoreSet.containsKey(score.pkgName)) {
        scores.remove(scoreSet.get(score.pkgName));
      }
    }
  }

  /**
   * Creates a oval white glow gradient for the touch indicator.
   *
   * @param context Used for resources.
   * @return Drawable of the indicator.
   */
  public Drawable createIndicatorDrawable(Context context) {
    // The dimension is a radius, so the drawable is a square twice that size. Its radial gradient
    // runs from white at 192/255 alpha in the centre to fully transparent at the radius.
    int size = context.getResources().getDimensionPixelSize(R.dimen.touch_indicator_radius);
    int touchColor = Color.argb(192, 255, 255, 255);
    int outerColor = Color.argb(0, 255, 255, 255);
    GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{touchColor, outerColor});
    d.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    d.setShape(GradientDrawable.OVAL);
    d.setGradientCenter(0.5f, 0.5f);
    d.setSize(size * 2, size * 2);
    d.setGradientRadius(size);
    d.setBounds(0, 0, size * 2, size * 2);
    return d;
  }
}
