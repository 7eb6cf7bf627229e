/*
 * Runs a lock screen as a full-screen overlay window: attachToWindow adds this view to the
 * WindowManager and registers it on the event bus, and detachFromWindow undoes both. While it is
 * attached, bus events (screen on and off, power, scores, orientation, music, ringer, movement,
 * home press) update the clock, battery, banner tips, wallpaper, environment panel and app icon
 * column. Touches are intercepted here and sent to the installed touch handler, which uses the
 * find*At hit tests and the translate, snap-back, bounce, launch and unlock animations. App scores
 * go to a ContentPreloader thread whose results come back through scoresHandler, and
 * repopulatePage then rebuilds one page of six icons from launchIcons. Static state (window state,
 * top package, transparent activity, launch serial) is shared across instances and read from
 * outside.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.cover.AppScore;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.boost.BoostRequest;
import com.prinera.cover.l.event.serializable.AppsDisplayedEvent;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.prinera.cover.l.event.serializable.MovementDetectedEvent;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.prinera.cover.monitor.ASBE;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.audio.RingerAudioOperator;
import com.prinera.cover.monitor.movement.MovementMonitor;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.ui.settings.SettingsDrivingActivity;
import com.prinera.cover.ui.settings.SettingsHomeActivity;
import com.prinera.cover.ui.settings.SettingsWorkActivity;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.squareup.otto.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Lock screen overlay window. Owns the primary controls of the lock screen:
 *
 * 1) Background
 * 2) Battery widget
 * 3) Clock widget
 * 4) Env button/panel
 * 5) Driving panel
 * 6) "Swipe to unlock" panel
 * 7) Music controls
 */
public class RotationOwner extends FrameLayout {
  /**
   * Stored both as the plain tag and as the interaction tag of swipeToHomeView, so animateLaunch
   * can map a pulled home view to the launcher package and animateSnapBack can bounce it like an
   * icon.
   */
  static final String HOME_BUTTON_TAG = "homebutton";

  /**
   * View tag. This token indicates if a view can be touched to change peek.
   */
  static final String TOUCHABLE_TAG = "touchable";

  /**
   * Interaction tag for views that react to taps. findEnvPanelButtonAt only returns panel children
   * carrying it, and hideBanner and dismissSetWallpapersTip clear it so a fading view stops taking
   * taps.
   */
  public static final String CLICKABLE_TAG = "clickable";

  /**
   * Interaction tag of the swipe-to-unlock view. translateTarget, resetTargetTranslation and
   * animateUnlock compare it with ==, so it must be set from this constant itself for the env
   * button and clock to move along with the view.
   */
  static final String PULL_TARGET_TAG = "pull_target";

  /**
   * Extra hit slop around the env button, in pixels on each axis. initViews sets it from a
   * dimension resource, and because it is static every new instance overwrites it.
   */
  static Point PANEL_TOUCH_PADDING;

  /**
   * When set from outside through setTransparentActivity, launches go through this activity's
   * launchIntent or launchCachedIntent. When it is null, a fresh KeyguardDismissActivity is
   * started with a pending intent. detachFromWindow finishes it and clears the reference.
   */
  private static KeyguardDismissActivity transparentActivity;

  /**
   * Hit slop for app icons, the home view, the wallpapers tip and the toast close button. x comes
   * from the icon left padding and y from the icon vertical padding resources.
   */
  public static Point APP_TOUCH_PADDING;

  /**
   * Page size used by repopulatePage for slicing launchIcons, by the IconAnimator registration and
   * by the BoostMover size.
   */
  public static final int APP_ICONS_PER_PAGE = 6;

  /**
   * Plain tag on badge image views, which lets repopulatePage tell badges apart from icons (icons
   * carry their package name) while it compares the layout with launchIcons.
   */
  static final String APP_BADGE_TAG = "app_badge_tag";

  /**
   * Sentinel from orientationToDegrees meaning that no camera rotation applies, for example for a
   * face-up device.
   */
  private static final int NO_ROTATION = -1;

  /**
   * Boolean extra that launchApp puts on every launch intent before handing it off.
   */
  public static final String EXTRA_LAUNCH_VIA_RECENTS_KEY = "EXTRA_LAUNCH_VIA_RECENTS";

  /**
   * Hit slop added around each clickable child of the open environment panel.
   */
  static Point ENV_BUTTON_TOUCH_PADDING;

  private static final int ACTIVITY_TYPE_TRANSPARENT = 1;

  public static final String HOME_BUTTON = "homebutton";

  /**
   * Public flag that forces the next setEnvironmentUi call to load the wallpaper straight into the
   * main view instead of crossfading; that path resets it to false.
   */
  public static boolean wallpaperDirty = false;

  static final String TAG = RotationOwner.class.getName();

  /**
   * Zero slop, used where a hit must fall inside the view's own bounds.
   */
  static final Point NO_PADDING = new Point(0, 0);

  private static final Map<Integer, Integer> VIEW_POSITIONS = MapFactory.create(6);

  /**
   * Incremented on every startTransparentActivity call and sent as the activity_serial_extra, so
   * each start carries a number one higher than the one before it. Readable through
   * getLaunchSerial.
   */
  private static volatile long launchSerial = 0L;

  /**
   * Package believed to be in the foreground. It is refreshed from PackageUtils on attach and on
   * screen on, rewritten by peekPackage after a launch and by resetTopPackage, and posted with
   * UNCOVER dismiss events.
   */
  private static String currentTopPackage = "";

  /**
   * Packages seen forcing landscape during a peek, added in onOrientationChanged. peekPackage then
   * finishes the transparent activity for them instead of keeping the overlay logic running.
   * Within this class entries are only added.
   */
  private static Set<String> landscapeForcingPackages = StringSets.create();

  /**
   * Defines the last established/existing window status.
   */
  private static WindowState windowState = WindowState.Detached;

  /**
   * Looked up lazily by ensureKeyguardManager and shared by the static startTransparentActivity
   * and the instance methods.
   */
  private static KeyguardManager keyguardManager = null;

  /**
   * The view that slides as a whole: its translationX is the lock screen offset read by
   * getRotationOffset and driven by setSlidePosition, animateBounce and animateWindowTo.
   */
  private ViewGroup containerLayout;
  private Button drivingResetButton;
  Animation bgFadeInAnim;
  WindowManager windowManager;
  /**
   * Last target offset passed to animateWindowTo.
   */
  private int targetOffset;
  private TextView clockTimeView;
  TextView batteryPercentView;
  /**
   * Battery icon shown next to the percentage only while charging or connected to power.
   */
  View batteryIconView;
  private Typeface regularFont;
  private Typeface boldFont;
  private Animation appBounceDownAnim;
  Animation newContentOutAnim;
  LayoutAnimationController appLayoutAnimController;
  private int appExitDuration;
  /**
   * Music controls view. Its visibility and position are managed by positionMusicControls and by
   * the music bus events, and it is hidden on unlock.
   */
  MusicControlsView musicControls;
  /**
   * Only assigned when a camera app exists. hideCamera returns early when the icon is GONE, which
   * is the no-camera case, so the reset here is never reached then.
   */
  TransitionDrawable cameraTransition;
  /**
   * Non-null while a preload is running. handleAppScoresChanged buffers or drops new snapshots
   * instead of starting a second thread during that time.
   */
  ContentPreloader appPreloader;
  /**
   * Shared by animateBounce and animateWindowTo. stopBounce ends and cancels it before a new
   * window animation replaces it.
   */
  private Animator bounceAnimator;
  /**
   * Clock slide animator from resetTargetTranslation or animateUnlock, cancelled by
   * clearAnimations.
   */
  private Animator clockAnimator;
  /**
   * Driving promo toast, created once on the first driving switch that consumes the tip and reused
   * after that.
   */
  private AsyncLoader drivingPromoToast;
  /**
   * Boost popup, created lazily by showBoostPopup and hidden on score changes, orientation changes
   * and unlock.
   */
  private BoostPopup boostHandler;
  /**
   * Created lazily by getBoostMover with a count of six.
   */
  private BoostMover boostMover;
  private TextView drivingDetectedTextView;

  /**
   * Object which controls icon animation phases.
   */
  private IconAnimator iconAnimator;

  WallpaperPreferenceSupplier.Preference currentWallpaper;
  /**
   * Button shown only in debug or alpha builds while driving detection is on;
   * findReportDrivingButtonAt hit-tests it.
   */
  private Button drivingTruePositiveButton;

  /**
   * Used to indicate the current environment.
   */
  TextView envCurrentButton;

  /**
   * Duration of the fade applied to the other icons when an icon is touched down.
   */
  private int appSelectInLength;
  private RelativeLayout drivingPanel;
  ImageView cameraIcon;
  Animation newContentInAnim;
  private ViewGroup clockPanel;
  Animation appEnterUpAnim;
  private Animation appBounceUpAnim;
  /**
   * Last package peeked or launched. onUnlockComplete posts APP_LAUNCH for it, or UNCOVER when it
   * is empty, and onOrientationChanged records it as landscape-forcing.
   */
  private String lastLaunchedPackage;
  private Animation environmentPanelInAnim;
  Animation appExitDownAnim;
  ViewGroup appLayout;
  private TextView clockDateView;
  /**
   * Cache of the last rendered time string, so updateClock only touches the text views when the
   * minute text changes.
   */
  private String lastClockText;
  private Animator envButtonAnimator;
  private Typeface thinFont;
  Animation appEnterDownAnim;
  /**
   * Duration used for fades that return icons to full alpha after a touch reset or the return to
   * full screen.
   */
  private int appSelectDuration;
  Animation appExitUpAnim;

  /**
   * The specific tip we will show.
   */
  private String tipKey;

  /**
   * Slide animator of the touched view, replaced by each reset, launch or unlock and cancelled by
   * clearAnimations.
   */
  private Animator currentAnimator;
  /**
   * Tap feedback duration from resources, used by the env button scale listener and pulseView.
   */
  int quickTapDuration;

  /**
   * Handler on primary thread used to funnel certain to-be-posted animation calls.
   */
  final Handler uiHandler = new ViewHideHandler(this, Looper.getMainLooper());

  /**
   * Latest snapshot held back while a preload is running, kept for the badge-only policies and for
   * music causes.
   */
  ScoreSnapshot bufferedScores = null;

  /**
   * Persistent touch handler for current state
   */
  LongPressTouchListener touchHandler = null;

  /**
   * The environment panel group, set in setupEnvButtons and used by findEnvPanelButtonAt only
   * while it is open.
   */
  ViewGroup environmentPanel = null;
  /**
   * Previous orientation, compared with each new event to drop repeats and the burst right after
   * screen on. UNKNOWN after detach.
   */
  private OrientationMonitor.Orientation lastOrientation = OrientationMonitor.Orientation.UNKNOWN;
  /**
   * All app icons in score order across pages; page p covers indices p*6 to p*6+5.
   */
  List<LaunchIcon> launchIcons = ListFactory.create();
  /**
   * Package name to index in launchIcons. BoostMover rebuilds it after each move, and isMusicView
   * looks positions up in it.
   */
  Map<String, Integer> appPositions = MapFactory.create();

  /**
   * Whether the environment panel is open.
   */
  boolean environmentPanelOpen = false;

  /**
   * Bounce interpolator for the camera icon entrance.
   */
  private Interpolator bounceInterpolator = new BounceInterpolator();
  /**
   * Environment the UI currently shows. handleEnvironmentChange updates it and a snapshot with a
   * different value triggers an animated reload.
   */
  EnvironmentSupplier.Environment currentEnvironment = EnvironmentSupplier.Environment.Home;
  /**
   * True until the first scores event, which is always loaded with animation mode 1.
   */
  private boolean firstScoresEvent = true;
  /**
   * Set once scrollPage runs while no layout animation is active. returnToFullscreen skips
   * restoring icon alpha when it is true.
   */
  boolean scrollSettled = false;
  private TextView envHomeView = null;
  private TextView envWorkView = null;
  private TextView envDrivingView = null;
  private TextView envOutView = null;
  private TextView envSettingsView = null;
  private TextView swipeToUnlockView = null;
  private ImageView swipeToHomeView = null;
  private View toastCloseButton = null;
  View bannerToastLayout = null;
  TextView setWallpapersTip = null;
  private List<TextView> environmentButtons = ListFactory.create();
  /**
   * False until a wallpaper has been loaded into the main view; until then setEnvironmentUi loads
   * directly without a crossfade.
   */
  private boolean wallpaperLoaded = false;
  /**
   * Whether the last peek touched the package that was already on top, or the home button.
   */
  boolean touchedTopPackage = false;
  /**
   * Vertical margin in pixels above and below each app icon.
   */
  private int iconVerticalPadding = 0;

  /**
   * How much to fade the other icons on touchdown.
   */
  private float touchdownFadeOut = 0.3F;

  /**
   * Wallpaper slot chosen from the environment and the hour of day, passed to the wallpaper
   * chooser as its default variant.
   */
  private WallpaperRegistry.Scene defaultVariant = WallpaperRegistry.Scene.OUT;
  /**
   * Package name to the views attached to that icon (badges), collected from the
   * app_attached_view_key tag. It is rebuilt after repopulation, badge changes and edge icon
   * insertion, so attached views move, fade and scale with their icon.
   */
  Map<String, List<View>> appViewsByTag = MapFactory.create();
  /**
   * Package name to its badge view, filled by addBadgeView and reset whenever the page is rebuilt.
   */
  Map<String, ImageView> badgeViews = MapFactory.create();
  boolean hasRefreshed = false;
  /**
   * Packages shown on the current page, posted with AppsDisplayedEvent and checked by
   * hasAllSlotsDisplayed.
   */
  private List<String> displayedPackages = ListFactory.create();
  /**
   * Whether the banner toast is shown; bannerTag holds the tip key of the banner.
   */
  boolean bannerShowing = false;
  String bannerTag = null;
  /**
   * True when a peek without an icon found the launcher on top. returnedToFullscreen then skips
   * restarting the transparent activity.
   */
  boolean peekingAtLauncher = false;
  /**
   * Whether page 0's last slot holds a music app, so that music controls are placed over it.
   */
  boolean musicSlotOnPage = false;
  /**
   * Slide animators of attached views, keyed by the package tag. A second animator for the same
   * tag replaces the first in the map, and clearAnimations cancels what remains.
   */
  Map<String, Animator> pullTargetAnimators = MapFactory.create();
  /**
   * Run when the env button and clock finish sliding off during an unlock.
   */
  private Runnable pullTargetEndRunnable = new PullTargetEndRunnable(this);
  boolean musicControlsAnimating = false;
  /**
   * Index of the shown page. scrollPage changes it within 0 to pageCount.
   */
  int currentPage = 0;
  int pageCount = 0;
  private boolean forceRefresh = false;
  /**
   * Current camera icon angle in degrees, kept continuous by orientationToDegrees and reset to 0
   * by hideCamera and detach.
   */
  int rotationDegrees = 0;
  /**
   * Reused rectangle for the camera hit box, so findCameraAt does not allocate on each touch.
   */
  private final Rect cameraBounds = new Rect();

  /**
   * Time when current peek session was started. Used to determine if camera should show.
   */
  private long screenOnTime = 0L;

  /**
   * Long-click listener shared by all app icon views.
   */
  private final View.OnLongClickListener iconLongClickListener = new AppLongClickListener(this);
  Handler postHandler = new Handler(Looper.getMainLooper());
  /**
   * Posted on attach to refresh the window content, and removed on detach.
   */
  Runnable refreshRunnable = new RefreshRunnable(this);
  AccelerateInterpolator accelerateInterp = new AccelerateInterpolator(1.0F);

  /**
   * Shared decelerate interpolator, used for slide in animations.
   */
  private DecelerateInterpolator decelerateInterp = new DecelerateInterpolator(1.0F);

  /**
   * Each of these listeners runs its task through uiHandler when the animation it is attached to
   * ends. animateWindowTo attaches the first two, and stopAllCallbacks cancels pending ones.
   */
  private Animator.AnimatorListener returnedToFullscreenListener = PendingTasks.onEnd(uiHandler, new ReturnedToFullscreenTask(this));
  private Animator.AnimatorListener unlockCompleteListener = PendingTasks.postOnLooper(uiHandler, new UnlockCompleteTask(this));
  /**
   * Attached by other code to snap-back animations so its task runs when they end.
   */
  Animator.AnimatorListener snapBackListener = PendingTasks.onEnd(uiHandler, new SnapBackTask(this));
  private Animator.AnimatorListener rotationEndListener = PendingTasks.onEnd(uiHandler, new RotationResetTask(this));
  private Animator.AnimatorListener bounceListener = PendingTasks.onEnd(uiHandler, new BounceEndTask(this));
  /**
   * Overlay task posted on postHandler and removed on detach.
   */
  Runnable overlayTask = new OverlayTask(this);

  /**
   * Repopulates the page once the old app set has animated out.
   */
  Runnable envPanelRunnable = new RepopulateRunnable(this);
  /**
   * Handed to each ContentPreloader so results from the background thread come back through this
   * handler.
   */
  private Handler scoresHandler = new ContentHandler(this);

  /**
   * All views are inflated and wired here, so the event handlers and attachToWindow can assume
   * every view field is set.
   */
  public RotationOwner(Context context) {
    super(context);
    Logger.debug(TAG, "constructor");
    initViews(context);
  }

  /**
   * Used as the slide distance for launches and unlocks.
   */
  float getScreenWidth() {
    return DeviceUtils.getDisplayWidth();
  }

  final void cancelLayoutAnimations() {
    // Cancels and resets the animation the layout controller gave each child, so a new page does
    // not inherit a half-run entrance. appLayout must already have a layout animation, which
    // setupAppLayoutAnims installs.
    final int childCount = appLayout.getChildCount();

    LayoutAnimationController controller = appLayout.getLayoutAnimation();
    for (int i = 0; i < childCount; i++) {
      View childView = appLayout.getChildAt(i);
      if (childView != null) {
        Animation anim = controller.getAnimationForView(childView);
        if (anim != null) {
          anim.cancel();
          anim.reset();
        }
      }
    }
  }

  /**
   * Reset the current page to the first page and repopulate the view.
   */
  final void resetPage() {
    // Always returns to page 0 before rebuilding, so a new app set starts from its highest-ranked
    // icons.
    currentPage = 0;
    repopulatePage(currentPage);
  }

  @Subscribe
  public void onScreenTurnedOn(SessionStartEvent event) {
    // The screen-on time feeds handleOrientationChange, which ignores events in the first 300 ms
    // after it.
    screenOnTime = SystemClock.elapsedRealtime();
    currentTopPackage = PackageUtils.getForegroundPackage(true);
    // The keyguard state may have changed while the screen was off, so the handler is chosen again
    // for the current PIN state.
    installTouchHandler();
    if ("pref_tip_setwallpapers".equals(tipKey)) {
      showSetWallpapersTip();
    }
    // Music controls hidden while the screen was off are placed back over their slot, without
    // animation.
    if (musicSlotOnPage && musicControls.isActiveState() && musicControls.getVisibility() != View.VISIBLE) {
      Logger.debug(TAG, "Repositioning music controls on SessionStart, current vis " + musicControls.getVisibility());
      positionMusicControls(false);
    }
  }

  @Subscribe
  public void onScreenTurnedOff(SessionEndEvent event) {
    // -1 marks the screen as off; handleOrientationChange drops events while it holds.
    screenOnTime = -1L;
    // Picks the next tip now, so it is ready when the screen turns on again.
    updateTip();
    hideCamera();
  }

  @Subscribe
  public void onPowerConnectionEvent(ConnectionEvent event) {
    // The percentage comes from a fresh battery read, and it is shown only while power is
    // connected.
    if (event.state == ConnectionEvent.ConnectionState.CONNECTED) {
      batteryPercentView.setVisibility(View.VISIBLE);
      batteryIconView.setVisibility(View.VISIBLE);
      setBatteryPercent(BatteryStatusReader.getBatteryStatus().level);
    } else {
      batteryPercentView.setVisibility(View.GONE);
      batteryIconView.setVisibility(View.GONE);
    }
  }

  /**
   * Updates the tip that should be showing, if any.
   */
  public void updateTip() {
    // The wallpapers tip is always dismissed first. Music controls on screen suppress every banner
    // tip and leave tipKey null.
    dismissSetWallpapersTip();

    if (musicControls.getDisplayState() != MusicControlsView.MusicViewState.NOT_DISPLAYED) {
      tipKey = null;
      return;
    }

    // A PIN timeout tip takes priority. Otherwise a null result falls back to build-specific
    // promos, and when both build checks pass the rating lookup runs last, so its result is the
    // one kept.
    tipKey = TipManager.getNextTip(DeviceUtils.isKeyguardSecure());
    if ("pref_tip_pintimeout".equals(tipKey)) {
      showPinTimeoutTip();
    } else {// Check for promo type tips
      if (tipKey == null) {
        if (DeviceUtils.isDirectBuild()) {
          tipKey = TipManager.getUpdateTip();
        }

        if (DeviceUtils.isReleaseBuild()) {
          tipKey = TipManager.getRatingTip();
        }
      }

      if ("pref_tip_updateavailable".equals(tipKey)) {
        showUpdateTip();
      } else if ("pref_tip_promptforrating".equals(tipKey)) {
        showRatingTip();
      } else if ("pref_tip_activatemusic".equals(tipKey)) {
        showActivateMusicTip();
      } else {
        // Any other key, including null, hides a banner left from before.
        hideBanner();
      }
    }

    // Recorded even when tipKey is null or a tip was suppressed above.
    TipManager.recordTipSeen(tipKey);
  }

  /**
   * Switches to the non-PIN touch handler once the keyguard has gone away.
   */
  @Subscribe
  public void handleKeyguardDismissedEvent(KeyguardDismissedEvent event) {
    // Only a TouchController (the PIN-mode handler) is replaced, and only when the keyguard is
    // secure but no longer restricting input, meaning that the PIN has been entered.
    Logger.debug(TAG, "keyguard has been dismissed, checking if touch handlers need to be adjusted");

    ensureKeyguardManager();
    keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
    Logger.debug(TAG, "PIN: " + DeviceUtils.isKeyguardSecure() + ", restricted: " + keyguardManager.inKeyguardRestrictedInputMode());
    if (DeviceUtils.isKeyguardSecure() && !keyguardManager.inKeyguardRestrictedInputMode()
        && touchHandler instanceof TouchController) {
      Logger.debug(TAG, "correcting to non-pin mode");
      // release() is called before the handler is installed, the same order that
      // installTouchHandler uses.
      touchHandler = new PullTouchHandler(this);
      touchHandler.release();
      setOnTouchListener(touchHandler);
    }
  }

  /**
   * Lazily caches the keyguard service so the static and instance paths share one reference.
   */
  private static void ensureKeyguardManager() {
    if (keyguardManager == null) {
      keyguardManager = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
    }
  }

  /**
   * Installs a touch handler for the current state.
   */
  private void installTouchHandler() {
    // The old handler is disposed before it is replaced. With a restricted secure keyguard,
    // TouchController is used so swipes wait for the PIN; otherwise PullTouchHandler. Slide
    // offsets are then cleared so the new handler starts from rest.
    ensureKeyguardManager();

    if (touchHandler != null) {
      touchHandler.dispose();
    }

    if (DeviceUtils.isKeyguardSecure() && keyguardManager.inKeyguardRestrictedInputMode()) {
      // PIN code enabled, so wait until lock screen is closed to let people swipe
      touchHandler = new TouchController(this);
    } else {
      touchHandler = new PullTouchHandler(this);
    }

    touchHandler.release();
    setOnTouchListener(touchHandler);

    resetViewAlphas();
  }

  private void initViews(Context context) {
    Logger.debug(TAG, "init");
    // The order matters. Fonts and touch paddings are read before any view uses them,
    // inflateLayout must run before every findViewById, swipeToUnlockView must be found before
    // initClockViews copies its paint flags, and setupEnvButton must create envCurrentButton
    // before setupEnvButtons calls updateEnvironmentUi.
    Resources resources = getResources();
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Logger.debug(TAG, "Screen Dim: " + getScreenWidth() + "x" + windowManager.getDefaultDisplay().getHeight());
    iconVerticalPadding = resources.getDimensionPixelOffset(R.dimen.app_icon_vertical_padding);
    quickTapDuration = resources.getInteger(R.integer.quick_button_tap);
    environmentPanelInAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.fadeindrop);
    // The resource is a percentage, so a value of 30 gives an alpha of 0.3 for the untouched
    // icons.
    touchdownFadeOut = resources.getInteger(R.integer.app_touchdown_fade_out_percent) / 100.0F;
    environmentPanelInAnim.setAnimationListener(AnimationCallbacks.forHandler(uiHandler, new ModeSwitchRunnable(this),
        new EnvPanelAnimEndTask(this)));
    // Fonts are loaded once per instance; the null check skips reloading.
    if (regularFont == null) {
      regularFont = FontLoader.loadFont(getContext(), resources.getString(R.string.regular_font_name));
      boldFont = FontLoader.loadFont(getContext(), resources.getString(R.string.bold_font_name));
      thinFont = FontLoader.loadFont(getContext(), resources.getString(R.string.thin_font_name));
    }
    int iconLeftPadding = resources.getDimensionPixelOffset(R.dimen.app_icon_left_padding);
    int iconTopPadding = resources.getDimensionPixelOffset(R.dimen.app_icon_vertical_padding);
    // These static paddings are shared with the hit tests and are rewritten by each new instance.
    APP_TOUCH_PADDING = new Point(iconLeftPadding, iconTopPadding);
    int panelPadding = resources.getDimensionPixelOffset(R.dimen.env_panel_touch_padding);
    PANEL_TOUCH_PADDING = new Point(panelPadding, panelPadding);
    int buttonPadding = resources.getDimensionPixelOffset(R.dimen.env_button_touch_padding);
    ENV_BUTTON_TOUCH_PADDING = new Point(buttonPadding, buttonPadding);
    inflateLayout();
    containerLayout = (ViewGroup) findViewById(R.id.containerlayout);
    clockPanel = (ViewGroup) findViewById(R.id.clockPanel);
    cameraIcon = (ImageView) findViewById(R.id.cameraImageView);
    swipeToHomeView = (ImageView) findViewById(R.id.swipeToHome);
    swipeToHomeView.setTag(R.id.interaction_type_key, HOME_BUTTON_TAG);
    swipeToHomeView.setTag(HOME_BUTTON_TAG);
    int iconSize = DeviceUtils.getIconSize(getContext());
    // Centers a 24 dp glyph within the icon column. For example, a 96 px icon at density 2 leaves
    // (96 - 48) / 2 = 24 px added to the left padding.
    int homeLeftPadding = getResources().getDimensionPixelOffset(R.dimen.app_icon_left_padding)
        + (iconSize - DeviceUtils.dpToPx(getContext(), 24)) / 2;
    swipeToHomeView.setPadding(homeLeftPadding, 0, 0, 0);
    // Shifts the pivot by one pixel.
    bumpScale(swipeToHomeView);
    swipeToUnlockView = (TextView) findViewById(R.id.swipeToUnlock);
    swipeToUnlockView.setTypeface(thinFont);
    swipeToUnlockView.setPaintFlags(swipeToUnlockView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    swipeToUnlockView.setTag(R.id.interaction_type_key, PULL_TARGET_TAG);
    setWallpapersTip = (TextView) findViewById(R.id.setWallpapersTip);
    setWallpapersTip.setTypeface(regularFont);
    setWallpapersTip.setPaintFlags(swipeToUnlockView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    musicControls.initViews();
    // The background container draws through a hardware layer, which setEnvironmentUi switches off
    // while it crossfades.
    DeviceUtils.setLayerTypeSafe(findViewById(R.id.backgroundContainer), View.LAYER_TYPE_HARDWARE, null);
    // With a camera app, the icon starts INVISIBLE so handleOrientationChange can reveal it in
    // landscape. GONE means no camera, which makes orientation handling and hideCamera return
    // early.
    if (PackageUtils.hasCameraApp()) {
      cameraIcon.setVisibility(View.INVISIBLE);
      cameraIcon.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
      cameraTransition = (TransitionDrawable) cameraIcon.getDrawable();
      cameraIcon.setOnClickListener(new TransitionClickListener(this));
    } else {
      cameraIcon.setVisibility(View.GONE);
    }
    setupAppLayoutAnims();
    initClockViews();
    setupBannerToast();
    setupDrivingPanel();
    setupEnvButton();
    setupEnvButtons();
  }

  private void resetViewAlphas() {
    // Despite the name this clears positions, not only alpha: slide offset, running animators, the
    // translations of the pull target, clock, env button and home view, and the home view's scale
    // and alpha.
    setSlidePosition(0.0F);
    clearAnimations();
    ViewProps.setTranslationX(swipeToUnlockView, 0.0F);
    ViewProps.setTranslationX(clockPanel, 0.0F);
    ViewProps.setTranslationX(envCurrentButton, 0.0F);
    ViewProps.setTranslationX(swipeToHomeView, 0.0F);
    ViewProps.setAlpha(swipeToHomeView, 1.0F);
    ViewProps.setScaleX(swipeToHomeView, 1.0F);
    ViewProps.setScaleY(swipeToHomeView, 1.0F);
  }

  /**
   * Attaches the lock screen to the current window if it is not already attached.
   *
   * @param overlayType - what type of overlay should we replace the loaded activity with.
   */
  public void attachToWindow(int overlayType) {
    Logger.debug(TAG, "attachToWindow");
    // A translucent window animation is used while the screen is on. With the screen off, the
    // plain animation style is used so the overlay appears without a visible transition.
    int screenAnim = android.R.style.Animation_Translucent;

    if (!ScreenPowerReceiver.getInstance().isScreenOn()) {
      Logger.debug(TAG, "SCREEN IS OFF, setting animation to none");
      screenAnim = android.R.style.Animation;
    }

    // These run even on a double attach, so the view is reset and the touch handler matches the
    // current keyguard.
    resetViewAlphas();
    installTouchHandler();

    if (windowState == WindowState.Detached) {
      // Full-screen phone-type window anchored at the top right, using the flag set from
      // getWindowFlags.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE, getWindowFlags(),
          PixelFormat.TRANSLUCENT);
      params.gravity = Gravity.TOP | Gravity.RIGHT;
      params.windowAnimations = screenAnim;

      windowManager.addView(this, params);
      hideCamera();

      // The refresh is posted rather than run, so it happens after the window has been added.
      postHandler.post(refreshRunnable);

      currentTopPackage = PackageUtils.getForegroundPackage(true);
      Logger.debug(TAG, "current top package: " + currentTopPackage);

      // An overlay type of 0 skips starting the transparent activity.
      if (overlayType != 0) {
        Logger.debug(TAG, "WindowOverlay starting TransparentActivity");
        startTransparentActivity(overlayType, 0);
      }

      initializeMusicControls();

      // The orientation reset clears history from the last session before monitoring resumes.
      OrientationMonitor.getInstance().resetOrientation();
      OrientationMonitor.getInstance().onResume();

      // Scores are produced on demand and handled at once, so icons start loading without waiting
      // for a bus event.
      handleAppScoresChanged(AppScoreManager.getInstance().produceOnDemand());
      Logger.debug(TAG, "Forcing refresh? " + forceRefresh);

      // Bus registration comes after the direct scores call; subscriptions stay live until
      // detachFromWindow unregisters.
      EventBusHelper.getBus().register(this);

      updateEnvironmentUi();

      // Completion work is posted so it runs after this attach finishes.
      post(new AttachCompleteRunnable(this));

      TipManager.refreshMusicTip();
      updateTip();
    } else if (!DeviceUtils.isReleaseBuild()) {
      Logger.warn(TAG, "!!! IMPORTANT - Double-attach attempted!", new Throwable());
    }

    // Set in both branches, so a double attach also leaves the state Fullscreen and restarts the
    // screen-on clock.
    windowState = WindowState.Fullscreen;
    peekingAtLauncher = false;
    screenOnTime = SystemClock.elapsedRealtime();
  }

  /**
   * Detaches lock screen from current window if it is currently attached.
   */
  public void detachFromWindow() {
    Logger.debug(TAG, "detachFromWindow");

    // Pending handler messages and animation callbacks are cleared before the state check, so even
    // a double detach stops queued work.
    uiHandler.removeCallbacksAndMessages(null);
    stopAllCallbacks();
    rotationDegrees = 0;
    lastOrientation = OrientationMonitor.Orientation.UNKNOWN;
    screenOnTime = -1L;

    if (windowState != WindowState.Detached) {
      // Listeners and bus subscription are removed before the view leaves the window manager.
      setOnTouchListener(null);

      EventBusHelper.unregister(this);
      postHandler.removeCallbacks(refreshRunnable);
      postHandler.removeCallbacks(overlayTask);

      OrientationMonitor.getInstance().onPause();

      windowManager.removeView(this);

      if (touchHandler != null) {
        touchHandler.dispose();
        touchHandler = null;
      }

      // The transparent activity belongs to this overlay session, so it is finished with it.
      if (transparentActivity != null) {
        transparentActivity.finish();
        transparentActivity = null;
      }

      windowState = WindowState.Detached;
    } else if (!DeviceUtils.isReleaseBuild()) {
      Logger.error(TAG, "!!! IMPORTANT - Double-detach attempted -- should not happen unless disabling!");
    }
  }

  void hideCamera() {
    // A GONE icon means no camera app and no transition drawable, so nothing is reset. Otherwise
    // the pending delayed hide message (what=1) is removed and the angle returns to 0.
    if (cameraIcon.getVisibility() != View.GONE) {
      cameraTransition.resetTransition();
      cameraIcon.setVisibility(View.INVISIBLE);
      uiHandler.removeMessages(1);
      rotationDegrees = 0;
      ViewProps.setAlpha(cameraIcon, 0.0F);
    }
  }

  final void launchCamera() {
    // A running transparent activity launches its cached intent. Otherwise the camera intent is
    // stored as pending and a KeyguardDismissActivity is started to carry it out. A null camera
    // intent does nothing.
    if (transparentActivity != null) {
      transparentActivity.launchCachedIntent();
    } else {
      Intent intent = AppLauncher.getInstance().getCameraIntent();
      if (intent == null) {
        return;
      }
      KeyguardDismissActivity.setPendingIntent(intent);
      Intent activityIntent = new Intent(getContext(), KeyguardDismissActivity.class);
      activityIntent.setFlags(KeyguardDismissActivity.restartFlags(false));
      getContext().startActivity(activityIntent);
    }
  }

  /**
   * Creates the layout animations used for the app list.
   */
  private void setupAppLayoutAnims() {
    // Loads every entrance, exit and bounce animation once; scrollPage later swaps them into the
    // shared controller.
    Logger.debug(TAG, "Setting up App Layout anims");

    bgFadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bgfadein);
    bgFadeInAnim.setAnimationListener(AnimationCallbacks.forHandler(uiHandler, new BgFadeRunnable(this)));

    appEnterDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_enter_down);
    appEnterUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_enter_up);
    appExitDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_exit_down);
    appExitUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_exit_up);
    appBounceUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_bounce_up);
    appBounceDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_bounce_down);
    newContentInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.new_content_app_anim_in);
    newContentOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.new_content_app_anim_out);

    // A delay of 0.1 starts each child's animation 10% of the animation length after the one
    // before it, giving the staggered entrance.
    appLayoutAnimController = new LayoutAnimationController(appEnterUpAnim, 0.1F);
    appLayoutAnimController.setOrder(LayoutAnimationController.ORDER_NORMAL);
    appLayout.setLayoutAnimation(appLayoutAnimController);
    appLayout.scheduleLayoutAnimation();

    iconAnimator = new IconAnimator(APP_ICONS_PER_PAGE);

    // Runs AnimationEndTask through uiHandler when a whole layout animation finishes.
    appLayout.setLayoutAnimationListener(AnimationCallbacks.forHandler(uiHandler, new AnimationEndTask(this)));

    appSelectInLength = getResources().getInteger(R.integer.app_select_in_length);
    // Selection and exit fades share the app_select_out_length duration.
    appExitDuration = appSelectDuration = getResources().getInteger(R.integer.app_select_out_length);
  }

  /**
   * Handles a peek at the given package, the home button, or (when null) the package currently on top.
   */
  void peekPackage(String packageName) {
    // The first peek moves the state from Fullscreen to Peeking. Other states are left as they
    // are.
    if (windowState == WindowState.Fullscreen) {
      windowState = WindowState.Peeking;
    }
    // Home button: the launcher becomes the top package and is started directly.
    if (HOME_BUTTON.equals(packageName)) {
      Logger.debug(TAG, "Launching home/launcher activity directly");
      peekingAtLauncher = false;
      currentTopPackage = PackageUtils.getLauncherPackage();
      lastLaunchedPackage = currentTopPackage;
      touchedTopPackage = true;
      launchHome();
    } else if (packageName != null) {
      peekingAtLauncher = false;
      // An icon peek sets the override app first. If the package is not on top it is launched, and
      // the top and last-launched fields change only if the launch succeeded.
      ASBE.getInstance().setOverrideApp(packageName);
      boolean requestedPackageIsTop = packageName.equals(currentTopPackage);
      Logger.debug(TAG, "requestedPackageIsTop: " + requestedPackageIsTop);
      if (!requestedPackageIsTop) {
        if (launchApp(packageName)) {
          updateFakeStatusBar(packageName);
          Logger.debug(TAG, "Launching app " + packageName);
          currentTopPackage = packageName;
          lastLaunchedPackage = currentTopPackage;
        }
        touchedTopPackage = false;
      } else {
        touchedTopPackage = true;
        // On API 19 and above an already-top package is launched again so the fake status bar can
        // be updated.
        if (Build.VERSION.SDK_INT >= 19 && launchApp(packageName)) {
          updateFakeStatusBar(packageName);
        }
        lastLaunchedPackage = packageName;
        Logger.debug(TAG, "Touched already-top package: " + packageName);
        // For a known landscape-forcing package the transparent activity is finished, letting the
        // app show directly.
        if (landscapeForcingPackages.contains(lastLaunchedPackage) && transparentActivity != null) {
          Logger.debug(TAG, "Peeking at a known landscape-forcing activity, so just launching it.");
          transparentActivity.finish();
        }
      }
    } else if (!StringUtils.isEmpty(currentTopPackage) && landscapeForcingPackages.contains(currentTopPackage)) {
      peekingAtLauncher = false;
      Logger.debug(TAG, "Opening cover while known landscape-forcing activity is underneath, so just launching it.");
      if (transparentActivity != null) {
        transparentActivity.finish();
      }
    } else {
      // Any other peek without an icon: a launcher on top sets peekingAtLauncher; a non-launcher
      // on API 19 and above is launched again.
      if (PackageUtils.isLauncherPackage(currentTopPackage)) {
        Logger.debug(TAG, "Non-icon Peek at launcher: " + currentTopPackage);
        peekingAtLauncher = true;
      } else {
        Logger.debug(TAG, "Non-icon Peek at non-launcher: " + currentTopPackage);
        if (currentTopPackage != null && Build.VERSION.SDK_INT >= 19) {
          launchApp(currentTopPackage);
        }
        peekingAtLauncher = false;
      }
      updateFakeStatusBar(currentTopPackage);
    }
  }

  /**
   * Shows the fake status bar on KitKat+ unless the package is the launcher or one of the excluded packages.
   */
  private void updateFakeStatusBar(String packageName) {
    // The fake status bar exists only on API 19 and above. It is hidden for the launcher and for
    // two hardcoded package names, and shown for everything else.
    if (Build.VERSION.SDK_INT >= 19) {
      View statusBar = findViewById(R.id.kitkatFakeStatusbar);
      if (statusBar != null) {
        Set<String> excludedPackages = StringSets.create(new String[]{"com.alensw.PicFolder", "com.trello"});
        boolean showStatusBar = !PackageUtils.isLauncherPackage(packageName) && !excludedPackages.contains(packageName);
        statusBar.setVisibility(showStatusBar ? View.VISIBLE : View.GONE);
      }
    }
  }

  boolean hasTag(View view, String tag) {
    // Compares the interaction tag with equals, so any view with no tag or a null view gives
    // false.
    return view != null && view.getTag(R.id.interaction_type_key) != null
        && view.getTag(R.id.interaction_type_key).equals(tag);
  }

  View findAppIconAt(Point point) {
    // Walks children from last to first, so the view drawn on top wins. Badges carry no TOUCHABLE
    // tag and are skipped.
    for (int i = appLayout.getChildCount() - 1; i >= 0; i--) {
      View child = appLayout.getChildAt(i);
      if (ViewHitTester.isPointInView(child, point, APP_TOUCH_PADDING) && hasTag(child, TOUCHABLE_TAG)) {
        return child;
      }
    }
    return null;
  }

  View findEnvButtonAt(Point point) {
    // The env button matches with panel padding on each side.
    if (ViewHitTester.isPointInView(envCurrentButton, point, PANEL_TOUCH_PADDING)) {
      return envCurrentButton;
    }
    return null;
  }

  View findEnvPanelButtonAt(Point point) {
    // Only an open panel is searched, and the point must be inside the panel with no padding
    // before children are tested with button padding.
    if (environmentPanel != null && environmentPanelOpen && ViewHitTester.isPointInView(environmentPanel, point, NO_PADDING)) {
      for (int i = environmentPanel.getChildCount() - 1; i >= 0; i--) {
        View child = environmentPanel.getChildAt(i);
        if (hasTag(child, CLICKABLE_TAG) && ViewHitTester.isPointInView(child, point, ENV_BUTTON_TOUCH_PADDING)) {
          return child;
        }
      }
    }
    return null;
  }

  View findCameraAt(Point point) {
    // The hit box is anchored at the window's bottom-right corner. At 90 or 270 degrees the icon's
    // width and height swap: a 100 x 60 icon rotated 90 degrees is tested as a box 60 wide and 100
    // tall.
    if (cameraIcon.getVisibility() == View.VISIBLE) {
      int right = getRight();
      int bottom = getBottom();
      int width = cameraIcon.getWidth();
      int height = cameraIcon.getHeight();
      switch (currentRotation()) {
        case 90:
        case 270:
          cameraBounds.set(right - height, bottom - width, right, bottom);
          break;
        default:
          cameraBounds.set(right - width, bottom - height, right, bottom);
          break;
      }
      if (!DeviceUtils.isReleaseBuild()) {
        Logger.debug(TAG, "Camera location: " + cameraBounds + " | Tap: " + point);
      }
      if (cameraBounds.contains(point.x, point.y)) {
        return cameraIcon;
      }
    }
    return null;
  }

  View findMusicControlAt(Point point) {
    return musicControls.viewAt(point);
  }

  View findHomeButtonAt(Point point) {
    // This and the following hit tests only match visible views. The toast close button uses the
    // banner's visibility rather than its own.
    if (swipeToHomeView.getVisibility() == View.VISIBLE && ViewHitTester.isPointInView(swipeToHomeView, point, APP_TOUCH_PADDING)) {
      return swipeToHomeView;
    }
    return null;
  }

  View findResetDrivingButtonAt(Point point) {
    if (drivingResetButton.getVisibility() == View.VISIBLE && ViewHitTester.isPointInView(drivingResetButton, point, NO_PADDING)) {
      return drivingResetButton;
    }
    return null;
  }

  View findReportDrivingButtonAt(Point point) {
    if (drivingTruePositiveButton.getVisibility() == View.VISIBLE
        && ViewHitTester.isPointInView(drivingTruePositiveButton, point, NO_PADDING)) {
      return drivingTruePositiveButton;
    }
    return null;
  }

  View findWallpapersTipAt(Point point) {
    if (setWallpapersTip.getVisibility() == View.VISIBLE && ViewHitTester.isPointInView(setWallpapersTip, point, APP_TOUCH_PADDING)) {
      return setWallpapersTip;
    }
    return null;
  }

  View findToastCloseButtonAt(Point point) {
    if (bannerToastLayout.getVisibility() == View.VISIBLE && ViewHitTester.isPointInView(toastCloseButton, point, APP_TOUCH_PADDING)) {
      return toastCloseButton;
    }
    return null;
  }

  View findBannerAt(Point point) {
    if (bannerToastLayout.getVisibility() == View.VISIBLE && ViewHitTester.isPointInView(bannerToastLayout, point, NO_PADDING)) {
      return bannerToastLayout;
    }
    return null;
  }

  private void setEnvironmentUi(EnvironmentSupplier.Environment environment) {
    // Picks the wallpaper slot from the environment and the current hour, then either crossfades
    // or loads directly.
    Logger.debug(TAG, "Switching environment UI from " + currentEnvironment + " to " + environment);

    ImageView mainWallpaperView = (ImageView) findViewById(R.id.mainWallpaper);

    Animation fadeInAnim = bgFadeInAnim;
    defaultVariant = WallpaperPreferenceSupplier.getSlotForEnvironment(environment, new DateTime().getHourOfDay());
    WallpaperPreferenceSupplier.Preference preference = WallpaperPreferenceSupplier.getPreference(defaultVariant);

    // Crossfading needs a loaded wallpaper, no dirty flag and a different preference. An equal
    // preference does nothing.
    if (wallpaperLoaded && !wallpaperDirty) {
      if (!preference.equals(currentWallpaper)) {
        // Remove any leftover crossfade imageviews
        removeExtraneousViews();

        ImageView crossfadeView = new ImageView(getContext());
        crossfadeView.setId(R.id.crossfade_background);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        // Sized to the main wallpaper's current pixels so the two images line up during the fade.
        params.width = mainWallpaperView.getWidth();
        params.height = mainWallpaperView.getHeight();

        crossfadeView.setLayoutParams(params);
        crossfadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        crossfadeView.setAdjustViewBounds(false);

        // Keep the view invisible until the wallpaper has loaded.
        crossfadeView.setVisibility(View.INVISIBLE);

        ViewGroup backgroundContainer = (ViewGroup) findViewById(R.id.backgroundContainer);

        // The hardware layer is turned off while the crossfade view is added.
        DeviceUtils.setLayerTypeSafe(backgroundContainer, View.LAYER_TYPE_NONE, null);

        // Index 0 places the new view behind the existing background children.
        backgroundContainer.addView(crossfadeView, 0);
        // The load runs on currentWallpaper's wallpaper object and goes into crossfadeView; the
        // listener gets the new preference, the fade animation and the main view.
        currentWallpaper.wallpaper.setWallpaperLoadingListener(new WallpaperLoadListener(this, preference,
            crossfadeView, fadeInAnim, mainWallpaperView));
        currentWallpaper.wallpaper.loadBitmapInto(crossfadeView);
      }
    } else {
      // First load or dirty flag: load straight into the main view and record the preference.
      preference.wallpaper.loadBitmapInto(mainWallpaperView);
      wallpaperLoaded = true;
      wallpaperDirty = false;
      currentWallpaper = preference;
    }
  }

  void removeExtraneousViews() {
    // Keeps the three background views by id and removes every other child. Children are collected
    // first so removal does not shift indices during the scan.
    ViewGroup parent = (ViewGroup) findViewById(R.id.backgroundContainer);
    int childCount = parent.getChildCount();
    List<View> extraViews = ListFactory.create();

    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      // Ignore the background views
      if (child != null && child.getId() != R.id.mainWallpaper && child.getId() != R.id.wallpaperGradient
          && child.getId() != R.id.wallpaperStroke) {
        extraViews.add(child);
      }
    }

    for (View extraView : extraViews) {
      Logger.warn(TAG, "Extraneous view detected!");
      parent.removeView(extraView);
    }
  }

  private void updateEnvironmentUi() {
    // Setup buttons and driving buttons are refreshed before the labels.
    updateEnvSetupButtons();
    updateDrivingButtons(currentEnvironment);

    TextView currentButton;
    String enviText;
    // Maps the environment to its panel entry and label; any value other than Home, Work and
    // Driving falls to the Out entry.
    switch (currentEnvironment) {
      case Home:
        currentButton = envHomeView;
        enviText = getResources().getText(R.string.env_home).toString();
        break;
      case Work:
        currentButton = envWorkView;
        enviText = getResources().getText(R.string.env_work).toString();
        break;
      case Driving:
        currentButton = envDrivingView;
        enviText = getResources().getText(R.string.env_driving).toString();
        break;
      default:
        currentButton = envOutView;
        enviText = getResources().getText(R.string.env_out).toString();
        break;
    }

    Drawable corner = getResources().getDrawable(R.drawable.corner_arrow);

    // With no Home or Work location saved, the current button shows a setup label instead of the
    // environment.
    if (isSetupNeeded()) {
      envCurrentButton.setText(getResources().getText(R.string.env_setup));
      envCurrentButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
          .getDrawable(R.drawable.ic_env_settings_transparent), null, corner, null);
    } else {
      envCurrentButton.setText(enviText);

      Drawable ringerIcon;
      // The leading icon mirrors the ringer mode; an unknown mode falls back to the settings icon.
      switch (RingerAudioOperator.getInstance().getCurrentRingerMode()) {
        case AudioManager.RINGER_MODE_NORMAL:
          ringerIcon = getResources().getDrawable(R.drawable.ic_ringer_loud);
          break;
        case AudioManager.RINGER_MODE_VIBRATE:
          ringerIcon = getResources().getDrawable(R.drawable.ic_ringer_vibrate);
          break;
        case AudioManager.RINGER_MODE_SILENT:
          ringerIcon = getResources().getDrawable(R.drawable.ic_ringer_silent);
          break;
        default:
          ringerIcon = getResources().getDrawable(R.drawable.ic_env_settings_transparent);
          break;
      }

      envCurrentButton.setCompoundDrawablesWithIntrinsicBounds(ringerIcon, null, corner, null);
    }

    // Only the four environment entries are restyled: the current one bold, the others thin.
    for (TextView envText : environmentButtons) {
      if (envText == currentButton) {
        envText.setTypeface(boldFont);
        envText.setPaintFlags(envText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      } else {
        envText.setTypeface(thinFont);
        envText.setPaintFlags(envText.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      }
    }
  }

  private boolean isLocationSet(SharedPreferences prefs, Resources resources, EnvironmentSupplier.Environment environment) {
    // Only Home and Work have location preferences; any other environment, or null resources,
    // gives false. A stored empty string also counts as not set.
    if (resources == null) {
      return false;
    }

    int prefIdentifier = 0;

    switch (environment) {
      case Home:
        prefIdentifier = R.string.PREF_HOME_LOCATION;
        break;
      case Work:
        prefIdentifier = R.string.PREF_WORK_LOCATION;
        break;
      default:
        break;
    }

    if (prefIdentifier == 0) {
      return false;
    }

    return !StringUtils.isEmpty(prefs.getString(resources.getString(prefIdentifier), null));
  }

  private boolean hasSavedEnvironment(EnvironmentSupplier.Environment env) {
    // also check if user has set location via wizard
    GeoConfig geo = GeofenceManager.getInstance().getGeoConfig(env.toString());
    if (geo != null) {
      if (geo.getLatLong() != null || !StringUtils.isEmpty(geo.getAddress())) {
        return true;
      }

      if (geo.hasSavedWifi()) {
        return true;
      }
    }

    return false;
  }

  void postDelayedTip(String tag) {
    // The tip is shown 300 ms later through uiHandler, so detach clears it if it has not run.
    uiHandler.postDelayed(new DelayedTipRunnable(this, tag), 300L);
  }

  public static int getWindowFlags() {
    // The window flag bits shared by the overlay window and the touch blocker window.
    return 17367848;
  }

  void setSlidePosition(float rotationOffset) {
    // Clamps the offset to 0 through the view width. For a 1080 px width, -50 gives 0 and 1500
    // gives 1080.
    float lockMovement = MathUtils.clampFloat(rotationOffset, 0.0F, getWidth());
    ViewProps.setTranslationX(containerLayout, lockMovement);
  }

  void stopBounce() {
    // end() jumps to the final values before cancel, so the container lands at its target instead
    // of stopping halfway.
    if (bounceAnimator != null) {
      bounceAnimator.end();
      bounceAnimator.cancel();
      bounceAnimator = null;
    }
  }

  /**
   * Clear the active animation queue. Should be called anytime the currentAnimator may have already been run.
   */
  void clearAnimations() {
    // Each animator is ended and then cancelled, so views settle at their end positions.
    cancelAnimator(currentAnimator);
    currentAnimator = null;

    cancelAnimator(envButtonAnimator);
    envButtonAnimator = null;

    cancelAnimator(clockAnimator);
    clockAnimator = null;

    for (Map.Entry<String, Animator> entry : pullTargetAnimators.entrySet()) {
      cancelAnimator(entry.getValue());
    }
    pullTargetAnimators.clear();
  }

  /**
   * Resets a touched view and the views attached to it.
   */
  void animateTouchReset(View icon) {
    // Clears animators, slides the view back and fades every icon to full alpha. For an app icon
    // it also scales the icon down and returns its attached views to scale 1 and alpha 1 over 300
    // ms.
    clearAnimations();
    resetTargetTranslation(icon, false);
    fadeOtherIcons(null, 1.0F, appSelectDuration);

    if (hasTag(icon, TOUCHABLE_TAG)) {
      animateIconState(icon, false);

      String appName = (String) icon.getTag();
      List<View> attached = appViewsByTag.get(appName);

      if (attached != null) {
        for (int i = 0; i < attached.size(); i++) {
          View attachedView = attached.get(i);
          centerPivot(attachedView);
          ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(attachedView,
              new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0F}),
                  PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0F}),
                  PropertyValuesHolder.ofFloat("alpha", new float[]{1.0F})}).setDuration(300L);
          out.setInterpolator(new LinearInterpolator());
          out.start();
        }
      }
    }
  }

  void translateTarget(View view, float offset) {
    // Negative offsets become 0, so a drag only moves views to the right. Attached views follow by
    // package tag, and the pull target also drags the env button and clock.
    float translation = StrictMath.max(offset, 0.0F);
    if (view != null) {
      ViewProps.setTranslationX(view, translation);
      String tag = (String) view.getTag();
      List<View> attached = appViewsByTag.get(tag);
      if (attached != null) {
        for (int i = 0; i < attached.size(); i++) {
          ViewProps.setTranslationX(attached.get(i), translation);
        }
      }
      if (view.getTag(R.id.interaction_type_key) == PULL_TARGET_TAG) {
        ViewProps.setTranslationX(envCurrentButton, translation);
        ViewProps.setTranslationX(clockPanel, translation);
      }
    }
  }

  void resetTargetTranslation(View view, boolean immediate) {
    // With immediate set, positions are cleared at once. Otherwise 300 ms decelerating slides are
    // started and stored so clearAnimations can stop them. The env button and clock animators get
    // a duration of 0 in the immediate case.
    int duration = 0;
    if (immediate) {
      ViewProps.setTranslationX(view, 0.0F);
      String tag = (String) view.getTag();
      List<View> attached = appViewsByTag.get(tag);
      if (attached != null) {
        for (int i = 0; i < attached.size(); i++) {
          ViewProps.setTranslationX(attached.get(i), 0.0F);
        }
      }
    } else {
      duration = 300;
      ObjectAnimator slideBack = ObjectAnimator.ofFloat(view, "translationX", new float[]{0.0F}).setDuration(300L);
      slideBack.setInterpolator(decelerateInterp);
      currentAnimator = slideBack;
      slideBack.start();
      String tag = (String) view.getTag();
      List<View> attached = appViewsByTag.get(tag);
      if (attached != null) {
        for (int i = 0; i < attached.size(); i++) {
          ObjectAnimator attachedSlideBack = ObjectAnimator.ofFloat(attached.get(i), "translationX",
              new float[]{0.0F}).setDuration(300L);
          // Each attached slide runs AttachedAnimEndRunnable for its package tag when it ends.
          attachedSlideBack.addListener(PendingTasks.onEnd(uiHandler, new AttachedAnimEndRunnable(this, tag)));
          pullTargetAnimators.put(tag, attachedSlideBack);
          attachedSlideBack.start();
        }
      }
    }
    if (view.getTag(R.id.interaction_type_key) == PULL_TARGET_TAG) {
      Animator envButtonSlide = ObjectAnimator.ofFloat(envCurrentButton, "translationX", new float[]{0.0F}).setDuration(duration);
      envButtonSlide.setInterpolator(decelerateInterp);
      envButtonAnimator = envButtonSlide;
      envButtonSlide.start();
      Animator clockSlide = ObjectAnimator.ofFloat(clockPanel, "translationX", new float[]{0.0F}).setDuration(duration);
      clockSlide.setInterpolator(decelerateInterp);
      clockAnimator = clockSlide;
      clockSlide.start();
    }
  }

  void animateLaunch(View view) {
    // Slides until the view's right edge sits 16 dp from the screen edge. With a 1080 px screen, a
    // 144 px view and density 2, that is 1080 - 144 - 32 = 904 px.
    float distance = getScreenWidth() - view.getWidth() - DeviceUtils.dpToPx(getContext(), 16);
    String tag = (String) view.getTag();
    // The home view's tag is turned into the launcher package. AppLaunchRunnable gets both the
    // resolved package and the original tag.
    String packageName = HOME_BUTTON_TAG.equals(tag) ? PackageUtils.getLauncherPackage() : tag;
    centerPivot(view);
    AnimatorSet slide = ViewAnimations.slideOut(uiHandler, view, distance, new AppLaunchRunnable(this, packageName, tag), 200L);
    currentAnimator = slide;
    slide.start();
    if (appViewsByTag.containsKey(tag)) {
      for (View attachedView : appViewsByTag.get(tag)) {
        centerPivot(attachedView);
        AnimatorSet attachedSlide = ViewAnimations.slideOut(uiHandler, attachedView, distance,
            new AttachedViewResetRunnable(this, tag), 200L);
        pullTargetAnimators.put(tag, attachedSlide);
        attachedSlide.start();
      }
    }
  }

  void dismissForAppLaunch(String packageName, String requestedPackage) {
    // The dismiss event is posted first, then the peek launches the package, then the overlay is
    // hidden.
    EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.APP_LAUNCH, packageName));
    peekPackage(requestedPackage);
    unlockForPin();
  }

  void animateUnlock(View view) {
    // Slides the view off to the screen width over 300 ms; PullUnlockRunnable runs at the end. The
    // pull target also carries the env button and clock with it.
    float width = getScreenWidth();
    ObjectAnimator slide = ViewAnimations.slideTo(uiHandler, view, width, new PullUnlockRunnable(this), 300L);
    currentAnimator = slide;
    slide.start();
    if (view.getTag(R.id.interaction_type_key) == PULL_TARGET_TAG) {
      (envButtonAnimator = ViewAnimations.slideTo(uiHandler, envCurrentButton, width, pullTargetEndRunnable, 300L)).start();
      (clockAnimator = ViewAnimations.slideTo(uiHandler, clockPanel, width, pullTargetEndRunnable, 300L)).start();
    }
  }

  /**
   * Logs a preview of the given package: the user peeked at it and let the window return.
   */
  void unlockToPackage(String packageName) {
    // The log task is posted to postHandler rather than run inline.
    postHandler.post(new AppPreviewLogTask(this, packageName));
  }

  final void onCoverDismissed() {
    // Posts UNCOVER with the current top package, then hides the overlay.
    EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.UNCOVER,
        getCurrentTopPackage()));
    unlockForPin();
  }

  /**
   * Performs a bounce animation on the window and the given icon.
   */
  void animateBounce(View pressed) {
    // Springs the window out and back. elasticOffset is 60 dp and pc is the share of it not yet
    // covered by the drag. At density 2 (120 px) with a 30 px offset, pc is 0.75: the window moves
    // out to 120 px over 225 ms, then back to 0 over 300 ms. At 120 px or more, it only moves
    // back.
    Logger.debug(TAG, "Animating bounce");

    AnimatorSet bounceSet = new AnimatorSet();
    bounceAnimator = bounceSet;

    ObjectAnimator xScroll = ObjectAnimator.ofFloat(containerLayout, "translationX", new float[]{0.0F})
        .setDuration(300L);
    xScroll.setInterpolator(accelerateInterp);

    int elasticOffset = DeviceUtils.dpToPx(getContext(), 60);
    float pc = 1.0F - getRotationOffset() / elasticOffset;

    if (pc > 0.0F) {
      ObjectAnimator out = ObjectAnimator.ofFloat(containerLayout, "translationX", new float[]{elasticOffset})
          .setDuration((int) (300.0F * pc));
      out.setInterpolator(decelerateInterp);

      bounceSet.play(out).before(xScroll);
    } else {
      bounceSet.play(xScroll);
    }

    bounceSet.addListener(bounceListener);
    bounceSet.start();
    // The pressed view gets a scale bounce of the same 300 ms length.
    iconAnimator.animateBounce(pressed, 300);
  }

  /**
   * Snaps a pressed view back into place with a small bounce.
   */
  void animateSnapBack(View pressView) {
    // The elastic reach is 30% of the view width. A 400 px view at 60 px gives pc 0.5: it springs
    // out to 120 px over 100 ms, then back over 200 ms. At 120 px or more it only returns.
    ViewProps.setAlpha(pressView, 1.0F);
    AnimatorSet anim = new AnimatorSet();
    ObjectAnimator xScroll = ObjectAnimator.ofFloat(pressView, "translationX", new float[]{0.0F}).setDuration(200L);
    xScroll.setInterpolator(accelerateInterp);

    float unlockSwipeElasticOffset = pressView.getWidth() * 0.3F;
    float pc = 1.0F - ViewProps.getTranslationX(pressView) / unlockSwipeElasticOffset;

    int usingBounce;
    if (pc > 0.0F) {
      usingBounce = (int) (200.0F * pc);
    } else {
      usingBounce = 0;
    }

    if (usingBounce > 0) {
      ObjectAnimator out = ObjectAnimator.ofFloat(pressView, "translationX", new float[]{unlockSwipeElasticOffset})
          .setDuration(usingBounce);
      out.setInterpolator(decelerateInterp);
      anim.play(out).before(xScroll);
    } else {
      anim.play(xScroll);
    }

    anim.start();

    // The home view carries HOME_BUTTON_TAG as its interaction tag, so it bounces like an app
    // icon.
    if (hasTag(pressView, TOUCHABLE_TAG) || hasTag(pressView, HOME_BUTTON_TAG)) {
      iconAnimator.animateBounce(pressView, 200);
    }

    if (hasTag(pressView, TOUCHABLE_TAG)) {
      String appName = (String) pressView.getTag();
      List<View> attached = appViewsByTag.get(appName);
      if (attached != null) {
        for (int i = 0; i < attached.size(); i++) {
          // Attached views repeat the same spring with the same offset and timing, so badges stay
          // with their icon.
          createSlideSet(attached.get(i), unlockSwipeElasticOffset, usingBounce, 200).start();
        }
      }
    }
  }

  /**
   * Creates and returns the ready-to-go bounce animation driving one of our attached views.
   */
  private AnimatorSet createSlideSet(View attachedView, float signedOffset, int bouncesAt, int startDuration) {
    // Same shape as the spring in animateSnapBack: an optional decelerating move out to
    // signedOffset for bouncesAt ms, then an accelerating return to 0. A bouncesAt of 0 or less
    // gives only the return. The set is not started here.
    AnimatorSet anim = new AnimatorSet();
    ObjectAnimator xScroll = ObjectAnimator.ofFloat(attachedView, "translationX", new float[]{0.0F})
        .setDuration(startDuration);
    xScroll.setInterpolator(accelerateInterp);

    if (bouncesAt > 0) {
      ObjectAnimator out = ObjectAnimator.ofFloat(attachedView, "translationX", new float[]{signedOffset})
          .setDuration(bouncesAt);
      out.setInterpolator(decelerateInterp);
      anim.playSequentially(out, xScroll);
    } else {
      anim.play(xScroll);
    }

    return anim;
  }

  private void animateWindowTo(WindowState state, int offset, int duration) {
    // Any bounce is stopped first because both share bounceAnimator. Fullscreen ends in the
    // returned-to-fullscreen task and Hidden in the unlock-complete task; other states get no end
    // listener.
    Logger.debug(TAG, "Animating to " + offset + " over " + duration + " msec");
    targetOffset = offset;
    stopBounce();
    bounceAnimator = ObjectAnimator.ofFloat(containerLayout, "translationX", new float[]{offset}).setDuration(duration);
    bounceAnimator.setInterpolator(decelerateInterp);
    if (state.equals(WindowState.Fullscreen)) {
      bounceAnimator.addListener(returnedToFullscreenListener);
    } else if (state.equals(WindowState.Hidden)) {
      bounceAnimator.addListener(unlockCompleteListener);
    }
    bounceAnimator.start();
  }

  private void cancelAnimator(Animator animator) {
    // end() before cancel() leaves the target at its final value.
    if (animator != null) {
      animator.end();
      animator.cancel();
    }
  }

  private void inflateLayout() {
    ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(R.layout.overlaylockscreen, this);
    containerLayout = (ViewGroup) findViewById(R.id.containerlayout);
    appLayout = (ViewGroup) findViewById(R.id.appLayout);
    musicControls = (MusicControlsView) findViewById(R.id.music_controls);
  }

  /**
   * Animates the window back to full x-translation.
   */
  void returnToFullscreen(Float velocity) {
    // Duration rules, capped at 200 ms: a null velocity jumps at once. Under 10 dp of offset, or
    // with a negative velocity, the duration is the time to cover the offset at that speed: 300 px
    // at -1500 px/s gives 200 ms, and a positive velocity above 10 dp keeps 200. A zero velocity
    // gives an infinite quotient that the int cast and the cap turn into 200.
    int offset = (int) getRotationOffset();
    Logger.debug(TAG, "Returning window to fullscreen from " + offset);
    int duration = 200;

    if (velocity == null) {
      duration = 0;
    } else if (StrictMath.abs(offset) < DeviceUtils.dpToPx(LSApplication.context, 10)) {
      duration = (int) StrictMath.abs(offset / velocity.floatValue() * 1000.0F);
    } else if (velocity < 0.0F) {
      // Use the time needed to move the distance at the given velocity.
      duration = (int) StrictMath.abs(offset / velocity.floatValue() * 1000.0F);
    }

    int clampedDuration = StrictMath.min(duration, 200);
    Logger.debug(TAG, "Using animation duration of " + clampedDuration + " distance " + offset + " velocity " + velocity);
    animateWindowTo(WindowState.Fullscreen, 0, clampedDuration);
    // Icon alpha is restored only if no page scroll has run.
    if (!scrollSettled) {
      fadeOtherIcons(null, 1.0F, appSelectDuration);
    }
  }

  /**
   * Animates the window off screen, as when we unlock.
   */
  void triggerUnlock(float velocity) {
    // The duration is the time to cover the remaining distance, capped at 300 ms. With a 1080 px
    // screen at offset 480 and 3000 px/s, that is 600 / 3000 s = 200 ms. A velocity of 0 or less
    // uses 300 ms.
    Logger.debug(TAG, "unlocking WindowOverlay screen");
    clearAnimationsForHome();

    int offset = (int) (getScreenWidth() - getRotationOffset());
    int duration = StrictMath.min(velocity > 0.0F ? (int) StrictMath.abs(offset / velocity * 1000.0F) : 300, 300);
    Logger.debug(TAG, "Using animation duration of " + duration);

    // Pending touch actions are cancelled so they cannot fire while the window leaves.
    if (touchHandler != null) {
      touchHandler.cancelPending();
    }

    animateWindowTo(WindowState.Hidden, (int) getScreenWidth(), duration);
  }

  /**
   * Dismiss this WindowOverlay, likely in advance of showing a keyguard.
   */
  void unlockForPin() {
    // Cancels the driving promo and boost popup, hides the overlay, and hides the music controls
    // so they do not reappear stale.
    Logger.debug(TAG, "Unlocking WindowOverlay for PIN codes");
    clearAnimationsForHome();
    LSOS.getInstance().hideOverlay(false);

    if (musicControls.getVisibility() == View.VISIBLE) {
      musicControls.setVisibility(View.GONE);
    }
  }

  private void clearAnimationsForHome() {
    // Despite the name, this clears popups rather than animators: the driving promo toast and the
    // boost popup.
    if (drivingPromoToast != null) {
      drivingPromoToast.cancel();
    }

    if (boostHandler != null) {
      boostHandler.hide();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Every touch is intercepted, so children do not get events through normal dispatch. This
    // view's touch listener handles them and uses the find*At hit tests to decide what was
    // touched.
    return true;
  }

  @Subscribe
  public void onScreenRotationChanged(OrientationMonitor.OrientationChange change) {
    // lastOrientation is updated after handling, so the handler compares with the previous value.
    handleOrientationChange(change.getOrientation());
    lastOrientation = change.getOrientation();
  }

  private void handleOrientationChange(OrientationMonitor.Orientation currentOrientation) {
    // No camera, screen off, the first 300 ms after screen on (once an orientation is known), or a
    // repeated orientation: each of these returns without change.
    if (cameraIcon.getVisibility() == View.GONE) {
      return;
    }

    if (screenOnTime == -1L) {
      Logger.warn(TAG, "Screen appears to be off. Ignoring orientation change event.");
      return;
    }

    long sinceScreenOn = SystemClock.elapsedRealtime() - screenOnTime;
    if (lastOrientation != OrientationMonitor.Orientation.UNKNOWN && sinceScreenOn < 300L) {
      Logger.debug(TAG, "Screen just turned on. Ignoring orientation change event.");
      return;
    }

    if (currentOrientation == lastOrientation) {
      Logger.debug(TAG, "Received the same consecutive orientation event. Ignoring event.");
      return;
    }

    // A pending delayed hide is cancelled before the new orientation is acted on.
    uiHandler.removeMessages(1);
    int camDegrees = orientationToDegrees(currentOrientation, false);

    // Landscape hides the banner so it does not cover the camera.
    if (currentOrientation == OrientationMonitor.Orientation.LANDSCAPE_LEFT
        || currentOrientation == OrientationMonitor.Orientation.LANDSCAPE_RIGHT) {
      hideBanner();
    }

    if (cameraIcon.getVisibility() == View.VISIBLE) {
      boolean portrait = currentOrientation == OrientationMonitor.Orientation.PORTRAIT
          || currentOrientation == OrientationMonitor.Orientation.PORTRAIT_UPSIDE_DOWN;
      boolean faceUpDown = currentOrientation == OrientationMonitor.Orientation.FACE_UP
          || currentOrientation == OrientationMonitor.Orientation.FACE_DOWN;

      // With the icon showing, portrait or flat schedules a hide 3 s later.
      if (portrait || faceUpDown) {
        Logger.debug(TAG, "Device is in portrait mode or is facing up/down. Hiding camera icon soon.");
        uiHandler.sendEmptyMessageDelayed(1, 3000L);
      }

      if (camDegrees == NO_ROTATION) {
        Logger.debug(TAG, "Non-rotating orientation detected. No rotating animation needed.");
        return;
      }

      float currentDegrees = ViewProps.getRotation(cameraIcon);
      float deltaDegrees = camDegrees - currentDegrees;
      if (deltaDegrees == 0.0F) {
        Logger.debug(TAG, "Already rotated to correct position. No rotating animation needed.");
        return;
      }

      // The duration scales with the turn: 600 ms for a full circle, so a 90 degree turn takes 150
      // ms.
      long dur = (long) (Math.abs(deltaDegrees / 360.0F) * 600.0F);
      if (!DeviceUtils.isReleaseBuild()) {
        Logger.debug(TAG, "Rotating camera icon: currentDegrees = " + currentDegrees + ", toDegrees = " + camDegrees
            + ", rotateByDegrees = " + deltaDegrees + ", duration = " + dur + ", rotation = " + currentOrientation);
      }

      ObjectAnimator animRotation = ObjectAnimator.ofFloat(cameraIcon, "rotation", new float[]{currentDegrees, camDegrees});
      animRotation.setDuration(dur);
      animRotation.setInterpolator(accelerateInterp);
      animRotation.addListener(rotationEndListener);
      animRotation.start();
    } else if (currentOrientation == OrientationMonitor.Orientation.LANDSCAPE_LEFT
        || currentOrientation == OrientationMonitor.Orientation.LANDSCAPE_RIGHT) {
      // Enter landscape mode from base.
      int cameraWidth = cameraIcon.getDrawable().getBounds().width();
      ViewProps.setRotation(cameraIcon, camDegrees);

      if (!DeviceUtils.isReleaseBuild()) {
        Logger.debug(TAG, "Showing camera icon: toDegrees = " + camDegrees + ", rotation = " + currentOrientation);
      }

      ObjectAnimator in = ObjectAnimator.ofFloat(cameraIcon, "alpha", new float[]{0.0F, 1.0F});
      ObjectAnimator trans;
      switch (currentOrientation) {
        case LANDSCAPE_LEFT:
          trans = ObjectAnimator.ofFloat(cameraIcon, "translationX", new float[]{cameraWidth * -0.5F, 0.0F});
          break;
        default:
          trans = ObjectAnimator.ofFloat(cameraIcon, "translationX", new float[]{cameraWidth * 0.5F, 0.0F});
          break;
      }

      cameraIcon.setVisibility(View.VISIBLE);
      ViewProps.resetTranslationX(cameraIcon, 0.0F);

      AnimatorSet inFlight = new AnimatorSet();
      inFlight.playTogether(in, trans);
      inFlight.setDuration(300L);
      inFlight.setInterpolator(bounceInterpolator);
      inFlight.start();
    }
  }

  /**
   * Maps a physical screen orientation to the rotation of the camera icon in degrees, keeping the
   * rotation continuous with {@link #rotationDegrees}.
   *
   * @return {@link #NO_ROTATION} if no animation is needed
   */
  private int orientationToDegrees(OrientationMonitor.Orientation orientation, boolean flipPortrait) {
    // For example, with flipPortrait true: from 90, upside-down portrait gives 180, and then
    // LANDSCAPE_LEFT gives 270 rather than -90, so the icon turns 90 degrees instead of 270. The
    // only caller here passes false, so upside-down portrait gives NO_ROTATION.
    int degrees;

    switch (orientation) {
      case LANDSCAPE_LEFT:
        if (rotationDegrees >= 180) {
          degrees = 270;
        } else {
          degrees = -90;
        }
        break;
      case LANDSCAPE_RIGHT:
        if (rotationDegrees <= -180) {
          degrees = -270;
        } else {
          degrees = 90;
        }
        break;
      case PORTRAIT:
        if (rotationDegrees <= -270) {
          degrees = -360;
        } else if (rotationDegrees >= 270) {
          degrees = 360;
        } else {
          degrees = 0;
        }
        break;
      case PORTRAIT_UPSIDE_DOWN:
        if (flipPortrait) {
          degrees = rotationDegrees < 0 ? -180 : 180;
        } else {
          degrees = NO_ROTATION;
        }
        break;
      default:
        degrees = NO_ROTATION;
        break;
    }

    // Only real angles are stored, so NO_ROTATION leaves the previous angle in place.
    if (degrees != NO_ROTATION) {
      rotationDegrees = degrees;
    }

    return degrees;
  }

  /**
   * Returns a value between 0-360 which describes the current rotation measured in degrees.
   */
  final int currentRotation() {
    // Adds 360 before the remainder so negative angles map into range: -90 gives 270, -360 gives
    // 0, 90 gives 90.
    return Math.abs((rotationDegrees + 360) % 360);
  }

  @Subscribe
  public void onAppScoresChanged(ScoreSnapshot snapshot) {
    handleAppScoresChanged(snapshot);
  }

  public void handleAppScoresChanged(ScoreSnapshot snapshot) {
    // While a preload is running, badge-only policies are buffered, music causes are buffered, and
    // everything else is dropped. Otherwise the animation mode is chosen: 1 for the first event, a
    // changed environment or app-changing policies, 2 for a boost, and 0 for updates in place.
    ContextChangedEvent.Cause evtCause = snapshot.changeEvent.cause;
    Logger.debug(TAG, "AppScoresChanged event received with reason " + evtCause + " and env " + snapshot.getEnvironment());
    if (snapshot.forced) {
      Logger.debug(TAG, "Forcing refresh!");
    }

    if (appPreloader != null) {
      Logger.debug(TAG, "Preloader already running, not regenerating. Cause: " + evtCause);
      SameEnvPolicy.RefreshAction policy = SameEnvPolicy.policyMap.get(evtCause);
      if (!SameEnvPolicy.RefreshAction.FORCE_BADGE_VISIBLE.equals(policy)
          && !SameEnvPolicy.RefreshAction.UPDATE_BADGE.equals(policy)) {
        if (evtCause == ContextChangedEvent.Cause.MUSIC) {
          Logger.debug(TAG, "Buffering music app scores changed event");
          bufferedScores = snapshot;
        }
      } else {
        Logger.debug(TAG, "Buffering app scores changed update for reason " + evtCause);
        bufferedScores = snapshot;
      }
      return;
    }

    int animationMode = 0;
    if (firstScoresEvent) {
      animationMode = 1;
      firstScoresEvent = false;
    } else if (snapshot.getEnvironment() != currentEnvironment) {
      animationMode = 1;
    } else if (evtCause == ContextChangedEvent.Cause.PACKAGE_BOOSTED) {
      animationMode = 2;
    } else {
      // An IGNORE policy is honoured only while the screen is on; with the screen off the snapshot
      // is still loaded.
      if (ScreenPowerReceiver.getInstance().isScreenOn()
          && SameEnvPolicy.getPolicy(snapshot) == SameEnvPolicy.RefreshAction.IGNORE) {
        return;
      }
      if (SameEnvPolicy.getPolicy(snapshot) == SameEnvPolicy.RefreshAction.FORCE_BADGE_VISIBLE) {
        // FORCE_BADGE_VISIBLE animates only when some package in the snapshot is not on the
        // current page.
        if (hasAllSlotsDisplayed(snapshot)) {
          animationMode = 0;
        } else {
          animationMode = 1;
        }
      } else if (SameEnvPolicy.getPolicy(snapshot) != SameEnvPolicy.RefreshAction.ANIMATE_APPS && !snapshot.forced) {
        if (SameEnvPolicy.getPolicy(snapshot) == SameEnvPolicy.RefreshAction.UPDATE_BADGE) {
          animationMode = 0;
        } else if (SameEnvPolicy.getPolicy(snapshot) == SameEnvPolicy.RefreshAction.UPDATE_APPS) {
          animationMode = 0;
        }
      } else {
        animationMode = 1;
      }
    }

    Logger.info(TAG, "AppScoresChangedEvent is causing new apps to be loaded, animating? " + animationMode);
    // The preloader runs on its own thread and reports back through scoresHandler.
    appPreloader = new ContentPreloader(getContext(), scoresHandler, snapshot, animationMode);

    Logger.info(TAG, "App scores changed, starting preloader");
    new Thread(appPreloader).start();

    // The environment UI is updated right away, without waiting for the preload.
    handleEnvironmentChange(snapshot.getEnvironment());
    if (boostHandler != null) {
      boostHandler.hide();
    }
  }

  private void handleEnvironmentChange(EnvironmentSupplier.Environment newEnvironment) {
    // The wallpaper check runs on every snapshot, since the slot also depends on the hour. Labels
    // are redrawn only when the environment changes.
    setEnvironmentUi(newEnvironment);

    if (!currentEnvironment.equals(newEnvironment)) {
      Logger.debug(TAG, "Handling environment change event to " + newEnvironment);
      currentEnvironment = newEnvironment;
      updateEnvironmentUi();
    }
  }

  private void updateDrivingButtons(EnvironmentSupplier.Environment environment) {
    boolean drivingReportMenuVisible;
    // The report panel appears only in Driving with accelerometer driving detection enabled.
    if (environment == EnvironmentSupplier.Environment.Driving
        && PreferenceManager.getDefaultSharedPreferences(LSApplication.context)
        .getBoolean(LSApplication.context.getString(R.string.PREF_ACCEL_DRIVING_DETECTION_ENABLED), false)) {
      drivingReportMenuVisible = true;
    } else {
      drivingReportMenuVisible = false;
    }

    // Release builds that are not alpha show only the reset button. Debug and alpha builds show
    // the panel and leave the button visibility as it is. Hiding the panel always clears the
    // detected-time text.
    if (DeviceUtils.isReleaseBuild() && !DeviceUtils.isAlphaBuild()) {
      if (DeviceUtils.isReleaseBuild()) {
        if (drivingReportMenuVisible) {
          Logger.debug(TAG, "Setting reset driving button to visible");
          drivingDetectedTextView.setVisibility(View.GONE);
          drivingTruePositiveButton.setVisibility(View.GONE);
          drivingResetButton.setVisibility(View.VISIBLE);
          drivingPanel.setVisibility(View.VISIBLE);
        } else {
          Logger.debug(TAG, "Setting reset driving button to gone");
          drivingDetectedTextView.setText("");
          drivingPanel.setVisibility(View.GONE);
        }
      }
    } else { // Debug or Alpha
      if (drivingReportMenuVisible) {
        Logger.debug(TAG, "Setting reset driving button to visible");
        drivingPanel.setVisibility(View.VISIBLE);
      } else {
        Logger.debug(TAG, "Setting reset driving button to gone");
        drivingDetectedTextView.setText("");
        drivingPanel.setVisibility(View.GONE);
      }
    }
  }

  @Subscribe
  public void handleMovementDetectedEvent(MovementDetectedEvent event) {
    // Only DRIVING updates the label, with the detection time in local 12-hour form.
    if (event.movement == MovementMonitor.Movement.DRIVING) {
      SimpleDateFormat localTime = new SimpleDateFormat("h:mm a");
      drivingDetectedTextView.setText("Driving detected:\n" + localTime.format(new Date(event.timestamp)));
    }
  }

  final void updateBadges() {
    // The badge count shown is read from the badge view's tag. A count of 0 removes the badge, and
    // any other change replaces its bitmap. A new badge is added only if the icon is on this page.
    // Map removals wait until the loop ends, and the attached-view map is rebuilt.
    List<String> removedBadgePackages = ListFactory.create();

    for (LaunchIcon launchIcon : launchIcons) {
      ImageView badgeView = findBadgeView(launchIcon.packageName);
      if (badgeView != null) {
        int displayedCount = (Integer) badgeView.getTag(R.id.badge_count_view_key);
        if (launchIcon.getBadgeCount() != displayedCount) {
          // Change detected, so update or remove
          if (launchIcon.getBadgeCount() == 0) {
            Logger.debug(TAG, "removing badge");
            appLayout.removeView(badgeView);
            removedBadgePackages.add(launchIcon.packageName);
          } else {
            badgeView.setImageBitmap(launchIcon.getBitmap());
          }

          Logger.info(TAG, "Updated badge: " + launchIcon.packageName + " with count: " + launchIcon.getBadgeCount());
        }
      } else if (launchIcon.getBadgeCount() > 0 && badgeView == null) {
        View appIconView = findAppIconView(launchIcon.packageName);
        if (appIconView != null) {
          int id = appIconView.getId();
          Logger.info(TAG, "Adding badge: " + launchIcon.packageName + " with count: " + launchIcon.getBadgeCount());

          addBadgeView(launchIcon, id);
        }
      }
    }

    for (String badgePackage : removedBadgePackages) {
      badgeViews.remove(badgePackage);
    }

    appViewsByTag = MapFactory.create();
    DeviceUtils.collectTaggedViews(appViewsByTag, R.id.app_attached_view_key, appLayout);
  }

  private boolean hasAllSlotsDisplayed(ScoreSnapshot snapshot) {
    // Every package in the snapshot source must be on the current page; an empty source gives
    // true.
    boolean hasAll = true;

    for (String packageName : snapshot.source.getPackageNames()) {
      boolean displayed = false;
      for (String displayedPackageName : displayedPackages) {
        if (displayedPackageName.equals(packageName)) {
          displayed = true;
          break;
        }
      }

      if (!displayed) {
        return false;
      }
    }

    return hasAll;
  }

  private View findAppIconView(String packageName) {
    // Matches an ImageView child whose plain tag is the package and whose interaction tag is
    // TOUCHABLE, which excludes badges.
    for (int i = 0; i < appLayout.getChildCount(); i++) {
      if (appLayout.getChildAt(i) instanceof ImageView) {
        ImageView imageView = (ImageView) appLayout.getChildAt(i);
        if (imageView.getTag() != null && imageView.getTag().equals(packageName)
            && imageView.getTag(R.id.interaction_type_key).equals(TOUCHABLE_TAG)) {
          return imageView;
        }
      }
    }
    return null;
  }

  private ImageView findBadgeView(String packageName) {
    if (badgeViews.containsKey(packageName)) {
      return badgeViews.get(packageName);
    }
    return null;
  }

  void repopulatePage(int repopulateAt) {
    // Two icons or fewer leave the layout as it is. The page start comes from currentPage;
    // repopulateAt is only logged. With 9 icons on page 1, the start is 6 and 3 icons are shown.
    if (launchIcons.size() <= 2) {
      Logger.error(TAG, "Too few apps (" + launchIcons.size() + " <= 2). Not displaying.");
      return;
    }

    int childCount = appLayout.getChildCount();
    boolean delta = false;
    int iterCount = APP_ICONS_PER_PAGE;
    int startingAppIndex = currentPage * APP_ICONS_PER_PAGE;
    int remaining = StrictMath.min(launchIcons.size() - startingAppIndex, APP_ICONS_PER_PAGE);

    if (remaining < APP_ICONS_PER_PAGE) {
      iterCount = remaining;
    }

    int numBadges = 0;
    for (int i = 0; i < iterCount; i++) {
      if (launchIcons.get(i + startingAppIndex).getBadgeCount() > 0) {
        numBadges++;
      }
    }

    int appIndex = startingAppIndex - 1;

    // The layout is kept only if the child count equals the icons plus badges and the children
    // match in order. Each icon must match the next package, and each badge must match the count
    // of the icon before it, which holds because addAppIcon adds a badge right after its icon.
    if (childCount == iterCount + numBadges) {
      for (int i = 0; i < childCount; i++) {
        View child = appLayout.getChildAt(i);

        if (child == null) {
          Logger.error(TAG, "Child in app layout was null!");
          delta = true;
          break;
        }

        if (!child.getTag().equals(APP_BADGE_TAG)) {
          appIndex++;
          if (!child.getTag().equals(launchIcons.get(appIndex).packageName)) {
            delta = true;
            break;
          }
        } else if (child.getTag().equals(APP_BADGE_TAG)) {
          int currentCount = (Integer) child.getTag(R.id.badge_count_view_key);
          if (currentCount != launchIcons.get(appIndex).getBadgeCount()) {
            delta = true;
            break;
          }
        } else {
          Logger.debug(TAG, "Unexpected view found in appLayout when calculating delta");
        }
      }
    } else {
      delta = true;
    }

    boolean repopulated = false;
    if (!delta) {
      Logger.debug(TAG, "No difference found in app layout, keeping existing");
      restoreIconAlpha();
    } else {
      Logger.debug(TAG, "Repopulating layout page " + repopulateAt);

      // A rebuild starts from empty: views, scale animator targets, the badge map and the
      // displayed list.
      appLayout.removeAllViews();
      iconAnimator.resetAll();
      badgeViews = MapFactory.create();
      displayedPackages.clear();

      for (int i = 0; i < iterCount; i++) {
        // Each icon gets the id for its slot and is placed below the previous slot's id, forming
        // one column.
        int selfId = positionToViewId(i);

        int anchorId = -1;
        LaunchIcon launchIcon = launchIcons.get(i + startingAppIndex);

        if (i > 0) {
          anchorId = positionToViewId(i - 1);
        }

        addAppIcon(launchIcon, selfId, anchorId);
        displayedPackages.add(launchIcon.packageName);
      }
      repopulated = true;
    }

    musicSlotOnPage = musicControlsOnPage();

    if (repopulated) {
      appViewsByTag = MapFactory.create();
      DeviceUtils.collectTaggedViews(appViewsByTag, R.id.app_attached_view_key, appLayout);
    }

    // Posted whether or not the page was rebuilt.
    EventBusHelper.getBus().post(new AppsDisplayedEvent(displayedPackages));
    Logger.debug(TAG, "Done repopulating " + repopulateAt);
  }

  boolean isMusicView(View v) {
    // Looks the view's package up in appPositions and checks whether that icon's result type is a
    // music app; a view without a String tag gives false.
    Object tag = v.getTag();
    if (!(tag instanceof String)) {
      return false;
    }

    String packageName = (String) tag;
    Integer position = appPositions.get(packageName);
    if (position == null) {
      Logger.error(TAG, "Unable to find package name position: " + packageName);
      return false;
    }

    LaunchIcon launchIcon = launchIcons.get(position);
    if (launchIcon == null) {
      Logger.error(TAG, "Unable to find LaunchIcon instance for position: " + position);
      return false;
    }

    return launchIcon.resultType == AppScore.ResultType.MUSIC_APP;
  }

  private boolean musicControlsOnPage() {
    // Only page 0 can host the controls, over its last slot, index min(size - 1, 5).
    if (currentPage != 0) {
      return false;
    }
    int last = lastPageIndex(launchIcons);
    return launchIcons.get(last).resultType == AppScore.ResultType.MUSIC_APP;
  }

  void positionMusicControls(boolean animate) {
    // Does nothing off page 0 or without icons, and only places the controls when the last slot
    // holds a music app.
    if (currentPage != 0 || launchIcons.size() <= 0) {
      return;
    }
    int last = lastPageIndex(launchIcons);
    LaunchIcon launchIcon = launchIcons.get(last);

    Logger.debug(TAG, "Type in slot " + last + ": " + launchIcon.resultType);

    if (launchIcon.resultType == AppScore.ResultType.MUSIC_APP) {
      int viewId = positionToViewId(last);
      Logger.debug(TAG, "Repositioning music controls " + viewId + " and setting to visible!");

      View view = findViewById(viewId);
      if (view != null) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Logger.debug(TAG, "Positioning at " + location[1]);

        // Placed only when the slot lies below the top third of the display. On a 1920 px display,
        // a slot at y 500 is skipped and one at y 900 is used.
        if (location[1] > windowManager.getDefaultDisplay().getHeight() / 3) {
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          params.gravity = Gravity.TOP | Gravity.LEFT;
          // Subtracts the icon margin so the controls line up with the top of the slot's margin
          // box.
          params.topMargin = location[1] - getResources()
              .getDimensionPixelOffset(R.dimen.app_icon_vertical_padding);

          musicControls.setLayoutParams(params);
          musicControls.requestLayout();
          musicControls.setVisibility(View.VISIBLE);

          // A running animation is finished by forcing full alpha and scale. An animated call also
          // clears the flag.
          if (musicControlsAnimating) {
            if (animate) {
              musicControlsAnimating = false;
            }
            musicControls.setAlpha(1.0F);
            musicControls.setScaleY(1.0F);
          } else if (animate) {
            musicControls.fadeIn();
          }
        } else {
          Logger.debug(TAG, "Would position above the top third, skipping!");
        }
      }
    }
  }

  private ImageView addAppIcon(LaunchIcon launchIcon, int viewId, int anchorId) {
    // A fixed icon-size square with the left padding and vertical margins. Slot 0 is pinned to the
    // parent's top-left and later slots go below their anchor.
    Logger.debug(TAG, "Adding app icon " + viewId + " below " + anchorId + " for " + launchIcon.packageName);

    int iconSize = DeviceUtils.getIconSize(getContext());

    ImageView iconView = new ImageView(LSApplication.context);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.width = iconSize;
    params.height = iconSize;
    params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.app_icon_left_padding);
    params.topMargin = iconVerticalPadding;
    params.bottomMargin = iconVerticalPadding;

    if (anchorId > -1) {
      params.addRule(RelativeLayout.BELOW, anchorId);
    } else {
      params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }

    iconView.setId(viewId);
    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    iconView.setLayoutParams(params);
    DeviceUtils.setLayerTypeSafe(iconView, View.LAYER_TYPE_HARDWARE, null);
    iconView.setImageDrawable(launchIcon.icon);
    iconView.setTag(launchIcon.packageName);
    iconView.setTag(R.id.interaction_type_key, TOUCHABLE_TAG);

    // Installs the handler if none exists yet, so every icon has a touch listener.
    if (touchHandler == null) {
      installTouchHandler();
    }

    iconView.setOnTouchListener(touchHandler.getTouchListener());
    iconView.setOnLongClickListener(iconLongClickListener);

    appLayout.addView(iconView);

    // The badge view is added right after its icon, which repopulatePage relies on when comparing.
    if (launchIcon.getBadgeCount() > 0) {
      addBadgeView(launchIcon, viewId);
    }

    bumpScale(iconView);

    return iconView;
  }

  void addBadgeView(LaunchIcon launchIcon, int id) {
    // A null badge bitmap adds nothing. Otherwise the badge aligns with the icon's top-right,
    // shifted 5 dp left and 5 dp down, and carries three tags: the badge marker, the owner
    // package, and the count that updateBadges compares.
    Bitmap bitmap = launchIcon.getBitmap();

    if (bitmap != null) {
      RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      badgeParams.addRule(RelativeLayout.ALIGN_TOP, id);
      badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, id);
      badgeParams.setMargins(-DeviceUtils.dpToPx(getContext(), 5), DeviceUtils.dpToPx(getContext(), 5), 0, 0);

      ImageView badgeView = new ImageView(LSApplication.context);
      badgeView.setLayoutParams(badgeParams);
      badgeView.setTag(APP_BADGE_TAG);
      badgeView.setTag(R.id.app_attached_view_key, launchIcon.packageName);
      badgeView.setTag(R.id.badge_count_view_key, Integer.valueOf(launchIcon.getBadgeCount()));

      DeviceUtils.setLayerTypeSafe(badgeView, View.LAYER_TYPE_HARDWARE, null);
      badgeView.setImageBitmap(bitmap);
      badgeViews.put(launchIcon.packageName, badgeView);
      appLayout.addView(badgeView);
    }
  }

  void animateIconState(View view, boolean pressed) {
    // Does nothing until setupAppLayoutAnims has created the animator.
    if (iconAnimator != null) {
      Logger.debug(TAG, "Animating icon " + pressed + " for " + view.getTag());
      if (pressed) {
        iconAnimator.scaleUp(view);
      } else {
        iconAnimator.scaleDown(view);
      }
    }
  }

  private boolean launchApp(String packageName) {
    // Returns false for a null intent, or when the five-second rule is active and the lock screen
    // is not in front; in that case the launch is scheduled for later. Otherwise it launches
    // through the transparent activity, or restarts one with the intent pending and returns true.
    Logger.debug(TAG, "Trying to launch app " + packageName);
    Intent intent = AppLauncher.getInstance().getLaunchIntent(packageName);
    if (intent == null) {
      Logger.error(TAG, "Attempted to launch app with null launch intent!");
      return false;
    }
    intent.putExtra(EXTRA_LAUNCH_VIA_RECENTS_KEY, true);
    if (ScreenOffTimer.getInstance().getState().equals(ScreenOffTimer.State.InFiveSecondRule)
        && !PackageUtils.isLockscreenForeground()) {
      ScreenOffTimer.getInstance().schedule(packageName, true);
      return false;
    }
    if (transparentActivity != null) {
      Logger.debug(TAG, "Launching directly through launchApp");
      return transparentActivity.launchIntent(intent);
    }
    Logger.debug(TAG, "Launching directly through TA restart");
    KeyguardDismissActivity.setPendingIntent(intent);
    Intent activityIntent = new Intent(getContext(), KeyguardDismissActivity.class);
    activityIntent.setFlags(KeyguardDismissActivity.restartFlags(false));
    getContext().startActivity(activityIntent);
    return true;
  }

  private void launchHome() {
    // A null home intent does nothing.
    Intent intent = AppLauncher.getInstance().getHomeIntent();
    if (intent != null) {
      getContext().startActivity(intent);
    }
  }

  public static String getCurrentTopPackage() {
    return currentTopPackage;
  }

  public static void setTransparentActivity(KeyguardDismissActivity activity) {
    transparentActivity = activity;
  }

  public static void startTransparentActivity(int type, int keyguardDismissReason) {
    // Any leftover pending intent is cleared first. Keyguard extras are added only for a non-zero
    // reason while an insecure keyguard still restricts input. Types 3 and 4 pass true to
    // restartFlags, types 2 and 4 mark screen-off, and each call gets the next serial.
    Logger.debug(TAG, "Starting transparent activity");
    KeyguardDismissActivity.clearPendingIntent();

    Intent intent = new Intent(LSApplication.context, KeyguardDismissActivity.class);

    ensureKeyguardManager();

    if (keyguardDismissReason != 0 && keyguardManager.inKeyguardRestrictedInputMode() && !DeviceUtils.isKeyguardSecure()) {
      intent.putExtra("lockscreen_appeared_extra", true);
      intent.putExtra("keyguard_dismiss_reason", keyguardDismissReason);
    }

    intent.setFlags(KeyguardDismissActivity.restartFlags(type == 3 || type == 4));

    launchSerial += 1L;
    intent.putExtra("activity_serial_extra", launchSerial);

    if (type == 2 || type == 4) {
      intent.putExtra("screen_off_extra", true);
    }

    LSApplication.context.startActivity(intent);
  }

  public void onOrientationChanged(int orientation) {
    // 2 is Configuration.ORIENTATION_LANDSCAPE. When landscape appears with the screen on and no
    // secure keyguard, the overlay is hidden and the last launched package is marked as
    // landscape-forcing.
    if (orientation == 2 && ScreenPowerReceiver.queryScreenOn() && !DeviceUtils.isKeyguardSecure()) {
      Logger.debug(TAG, "landscape forced with peek: " + lastLaunchedPackage);
      LSOS.getInstance().hideOverlay(false);
      if (!StringUtils.isEmpty(lastLaunchedPackage)) {
        EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.APP_LAUNCH,
            lastLaunchedPackage));
        landscapeForcingPackages.add(lastLaunchedPackage);
      }
    }
    if (boostHandler != null) {
      boostHandler.hide();
    }
  }

  private void initClockViews() {
    // Battery views start visible only when the charge state is CHARGING at construction; power
    // events toggle them later.
    clockDateView = (TextView) findViewById(R.id.clockDate);
    clockTimeView = (TextView) findViewById(R.id.clockTime);
    batteryPercentView = (TextView) findViewById(R.id.batteryPercent);
    batteryIconView = findViewById(R.id.batteryIcon);

    clockDateView.setTypeface(regularFont);
    clockDateView.setPaintFlags(clockDateView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    clockTimeView.setTypeface(thinFont);
    clockTimeView.setPaintFlags(clockTimeView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    batteryPercentView.setTypeface(regularFont);
    batteryPercentView.setPaintFlags(swipeToUnlockView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    BatteryStatus status = BatteryStatusReader.getBatteryStatus();

    if (status.chargeState == BatteryStatus.ChargeState.CHARGING) {
      batteryPercentView.setVisibility(View.VISIBLE);
      batteryIconView.setVisibility(View.VISIBLE);

      setBatteryPercent(status.level);
    } else {
      batteryPercentView.setVisibility(View.GONE);
      batteryIconView.setVisibility(View.GONE);
    }
  }

  final void updateClock() {
    // The 24-hour setting is checked on each call; the 12-hour form has no AM/PM. The uppercased
    // date, such as "MON JAN 5", is only redrawn when the time text changes.
    DateTime now = new DateTime();
    DateTimeFormatter timeFormat = DateFormat.is24HourFormat(LSApplication.context)
        ? DateTimeFormat.forPattern("HH:mm") : DateTimeFormat.forPattern("h:mm");
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("E MMM d");
    String time = timeFormat.print(now);
    if (!time.equals(lastClockText)) {
      String date = dateFormat.print(now).toUpperCase();
      clockDateView.setText(date);
      clockTimeView.setText(time);
      lastClockText = time;
    }
  }

  private void setBatteryPercent(float level) {
    // level is a fraction and is truncated, so 0.876 shows as 87%.
    String percent = String.format("%d%%", Integer.valueOf((int) (100.0F * level)));
    batteryPercentView.setText(percent);
  }

  public static WindowState getWindowState() {
    return windowState;
  }

  private void setupEnvButton() {
    // The current-environment button takes taps and shrinks to 0.9 while pressed.
    envCurrentButton = (TextView) findViewById(R.id.environmentCurrentButton);
    envCurrentButton.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    envCurrentButton.setTypeface(thinFont);
    envCurrentButton.setPaintFlags(envCurrentButton.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    envCurrentButton.setOnClickListener(new EnvironmentsButtonListener(this));
    envCurrentButton.setOnTouchListener(new ScaleTouchListener(0.9F, 1.0F, quickTapDuration));
  }

  private void setupDrivingPanel() {
    // Both buttons are tagged clickable so the hit tests and click listeners can reach them.
    drivingPanel = (RelativeLayout) findViewById(R.id.drivingReportPanel);
    drivingDetectedTextView = (TextView) findViewById(R.id.drivingDetectedTimeTextView);
    drivingResetButton = (Button) findViewById(R.id.resetDrivingButton);
    drivingTruePositiveButton = (Button) findViewById(R.id.reportDrivingFpButton);
    drivingResetButton.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    drivingTruePositiveButton.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    drivingResetButton.setOnClickListener(new ResetDrivingFalsePositiveListener(this));
    drivingTruePositiveButton.setOnClickListener(new DrivingTruePositiveClickListener(this));
  }

  private void pulseView(View view) {
    // Shrinks to 0.9 over quickTapDuration, then grows back to 1 after a delay of the same length,
    // so the two halves run one after the other.
    ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.9F}).setDuration(quickTapDuration).start();
    ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.9F}).setDuration(quickTapDuration).start();

    ObjectAnimator pulseUp = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0F}).setDuration(quickTapDuration);
    ObjectAnimator pulseUp2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0F}).setDuration(quickTapDuration);
    pulseUp.setStartDelay((long) quickTapDuration);
    pulseUp.start();
    pulseUp2.setStartDelay((long) quickTapDuration);
    pulseUp2.start();
  }

  void setupEnvButtons() {
    // Home and Work get their click listeners from updateEnvSetupButtons, through
    // updateEnvironmentUi, because the target depends on setup state. Driving and Out are fixed.
    // Settings and wallpaper are not in environmentButtons, so they keep the thin font.
    envHomeView = (TextView) findViewById(R.id.environmentPanelHome);
    envWorkView = (TextView) findViewById(R.id.environmentPanelWork);
    envDrivingView = (TextView) findViewById(R.id.environmentPanelDriving);
    envOutView = (TextView) findViewById(R.id.environmentPanelOut);
    envSettingsView = (TextView) findViewById(R.id.environmentPanelSettings);
    TextView wallpaperView = (TextView) findViewById(R.id.wallpapersButton);

    envHomeView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    envWorkView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    envDrivingView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    envOutView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    envSettingsView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    wallpaperView.setTag(R.id.interaction_type_key, CLICKABLE_TAG);

    environmentButtons.add(envHomeView);
    environmentButtons.add(envWorkView);
    environmentButtons.add(envDrivingView);
    environmentButtons.add(envOutView);

    envSettingsView.setTypeface(thinFont);
    envSettingsView.setPaintFlags(envSettingsView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    wallpaperView.setTypeface(thinFont);
    wallpaperView.setPaintFlags(wallpaperView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    envDrivingView.setOnClickListener(envClickListener(EnvironmentSupplier.Environment.Driving));
    envOutView.setOnClickListener(envClickListener(EnvironmentSupplier.Environment.Other));
    envSettingsView.setOnClickListener(new SettingsClickListener(this));
    wallpaperView.setOnClickListener(new SetWallpaperClickListener(this));

    environmentPanel = (ViewGroup) findViewById(R.id.environmentPanel);
    updateEnvironmentUi();

    // One touch listener is shared by all panel entries.
    ConsumingTouchListener panelTouchListener = new ConsumingTouchListener(this);
    envHomeView.setOnTouchListener(panelTouchListener);
    envWorkView.setOnTouchListener(panelTouchListener);
    envDrivingView.setOnTouchListener(panelTouchListener);
    envOutView.setOnTouchListener(panelTouchListener);
    wallpaperView.setOnTouchListener(panelTouchListener);
    envSettingsView.setOnTouchListener(panelTouchListener);
  }

  /**
   * Points the home and work buttons at their setup screens until a location has been saved for them.
   */
  void updateEnvSetupButtons() {
    // Each of Home and Work counts as set up when either a location preference or a saved geofence
    // exists. A button without one opens its setup screen and shows a setup label.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    Resources resources = getResources();
    if (!isLocationSet(prefs, resources, EnvironmentSupplier.Environment.Home)
        && !hasSavedEnvironment(EnvironmentSupplier.Environment.Home)) {
      envHomeView.setOnClickListener(envSetupClickListener(EnvironmentSupplier.Environment.Home,
          getResources().getString(R.string.button_home_key)));
      envHomeView.setText(getResources().getString(R.string.env_setup_home));
    } else {
      envHomeView.setOnClickListener(envClickListener(EnvironmentSupplier.Environment.Home));
      envHomeView.setText(getResources().getString(R.string.env_home));
    }
    if (!isLocationSet(prefs, resources, EnvironmentSupplier.Environment.Work)
        && !hasSavedEnvironment(EnvironmentSupplier.Environment.Work)) {
      envWorkView.setOnClickListener(envSetupClickListener(EnvironmentSupplier.Environment.Work,
          getResources().getString(R.string.button_work_key)));
      envWorkView.setText(getResources().getString(R.string.env_setup_work));
    } else {
      envWorkView.setOnClickListener(envClickListener(EnvironmentSupplier.Environment.Work));
      envWorkView.setText(getResources().getString(R.string.env_work));
    }
  }

  final void launchWallpaper() {
    // The overlay is hidden 500 ms after the chooser starts.
    Intent intent = new Intent(getContext(), WallpaperChooserActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("EXTRA_DEFAULT_VARIANT", defaultVariant);
    getContext().startActivity(intent);

    uiHandler.postDelayed(new HideOverlayRunnable(this), 500L);
  }

  final void openSettingsPanel() {
    // The screenshot is taken before the settings activity starts.
    captureScreenshot();
    Intent intent = new Intent(getContext(), AppSettingsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);

    uiHandler.postDelayed(new HideOverlayRunnable(this), 500L);
  }

  private void captureScreenshot() {
    // The drawing cache is turned on only long enough to copy it into a bitmap, which a
    // ScreenshotSaveTask then saves.
    View v = getRootView();
    v.setDrawingCacheEnabled(true);
    Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
    v.setDrawingCacheEnabled(false);
    new ScreenshotSaveTask().execute(new Bitmap[]{b});
  }

  void openSettingsScreen(String prefScreen) {
    // The key decides the screen. Home and Work also pass the key as the default preference
    // screen, and Driving does not. An unknown key logs and returns before any activity starts or
    // any hide is posted.
    Logger.info(TAG, "Launching settings activity with default pref screen " + prefScreen);

    Intent intent;
    if (prefScreen.equals(getResources().getString(R.string.button_home_key))) {
      intent = new Intent(getContext(), SettingsHomeActivity.class);
      intent.putExtra(getResources().getString(R.string.preference_screen_default), prefScreen);
    } else if (prefScreen.equals(getContext().getString(R.string.button_work_key))) {
      intent = new Intent(getContext(), SettingsWorkActivity.class);
      intent.putExtra(getResources().getString(R.string.preference_screen_default), prefScreen);
    } else if (prefScreen.equals(getResources().getString(R.string.button_driving_key))) {
      intent = new Intent(getContext(), SettingsDrivingActivity.class);
    } else {
      Logger.error(TAG, "Unsupported preference screen open: " + prefScreen);
      return;
    }

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("shouldReturnToLockScreen", true);

    getContext().startActivity(intent);

    uiHandler.postDelayed(new HideOverlayRunnable(this), 500L);
  }

  private View.OnClickListener envSetupClickListener(EnvironmentSupplier.Environment env, String key) {
    return new ActionClickListener(this, key);
  }

  private View.OnClickListener envClickListener(EnvironmentSupplier.Environment env) {
    return new EnvironmentClickListener(this, env);
  }

  void switchEnvironment(EnvironmentSupplier.Environment newEnvironment) {
    Logger.debug(TAG, "Switching environment to " + newEnvironment.toString());
    // Selecting Driving shows the promo toast only when the driving tip is consumed, then the
    // environment event is posted either way.
    if (newEnvironment == EnvironmentSupplier.Environment.Driving && TipManager.consumeDrivingTip()) {
      if (drivingPromoToast == null) {
        drivingPromoToast = AsyncLoader.make(this,
            Html.fromHtml(LSApplication.context.getString(R.string.promo_driving_movement_message)), 5000L)
            .setCallback(new DrivingKeyListener(this));
      }

      drivingPromoToast.show();
    }
    EventBusHelper.getBus().post(new EnvironmentEvent(newEnvironment));
  }

  final void openEnvironmentPanel() {
    Logger.debug(TAG, "Opening environments panel");
    // The animation is reset before it restarts, so reopening plays it from the start. The clock
    // becomes INVISIBLE, not GONE, so its space stays in the layout.
    findViewById(R.id.environmentPanel).setVisibility(View.VISIBLE);

    ViewGroup envPanel = (ViewGroup) findViewById(R.id.environmentPanel);
    environmentPanelInAnim.reset();
    envPanel.clearAnimation();
    envPanel.startAnimation(environmentPanelInAnim);
    ((ViewGroup) findViewById(R.id.clockPanel)).setVisibility(View.INVISIBLE);
    environmentPanelOpen = true;
  }

  void closeEnvironmentPanel() {
    // Closing skips any animation.
    ViewGroup envPanel = (ViewGroup) findViewById(R.id.environmentPanel);
    findViewById(R.id.environmentPanel).setVisibility(View.GONE);
    ((ViewGroup) findViewById(R.id.clockPanel)).setVisibility(View.VISIBLE);
    environmentPanelOpen = false;
  }

  /**
   * Scroll through the various app pages, bouncing when out of bounds.
   */
  void scrollPage(boolean goUp) {
    // Runs only when the previous layout animation has finished. Going up past pageCount or down
    // past 0 plays a bounce and keeps the page. From page 0 with pageCount 1, going up exits to
    // page 1, and going up again bounces.
    appLayout.setLayoutAnimation(appLayoutAnimController);

    if (appLayoutAnimController.isDone()) {
      scrollSettled = true;

      if (goUp && currentPage >= pageCount) {
        Logger.debug(TAG, "Attempted to scroll app list out of bounds, bouncing");
        appLayoutAnimController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        appLayoutAnimController.setAnimation(appBounceDownAnim);
      } else if (!goUp && currentPage <= 0) {
        Logger.debug(TAG, "Attempted to scroll app list out of bounds, bouncing");
        appLayoutAnimController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        appLayoutAnimController.setAnimation(appBounceUpAnim);
      } else if (goUp) {
        Logger.debug(TAG, "Layout overlayAnimator scroll triggered");
        appLayoutAnimController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        appLayoutAnimController.setAnimation(appExitUpAnim);
        currentPage++;
      } else {
        Logger.debug(TAG, "Layout overlayAnimator scroll triggered");
        appLayoutAnimController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        appLayoutAnimController.setAnimation(appExitDownAnim);
        currentPage--;
      }

      // The page number changes before the animation starts; the new content is filled in
      // elsewhere.
      appLayout.startLayoutAnimation();
      appLayout.invalidate();
      Logger.debug(TAG, "Current page is now " + currentPage);

      // Music controls live only on page 0, so they fade out on other pages.
      if (musicControls.getVisibility() == View.VISIBLE && currentPage != 0) {
        musicControls.fadeOut(uiHandler);
      }
    } else {
      Logger.debug(TAG, "Attempting to scroll during Layout overlayAnimator.");
    }
  }

  @Subscribe
  public void handleRingerModeChange(RingerModeChangedEvent event) {
    // Redraws the ringer icon, then shows the message centred if asked.
    updateEnvironmentUi();
    if (event.showToast) {
      Toast toast = Toast.makeText(LSApplication.context, event.message, Toast.LENGTH_LONG);
      TextView v = (TextView) toast.getView().findViewById(android.R.id.message);

      if (v != null) {
        v.setGravity(Gravity.CENTER);
      }

      toast.show();
      toast.show();
    }
  }

  public static void resetTopPackage() {
    // Used after a home press handled here.
    currentTopPackage = PackageUtils.getLauncherPackage();
  }

  public static long getLaunchSerial() {
    return launchSerial;
  }

  public String getLastLaunchedPackage() {
    return lastLaunchedPackage;
  }

  /**
   * Slide position of the lock screen in pixels.
   */
  float getRotationOffset() {
    // The slide offset is the container's translationX.
    return ViewProps.getTranslationX(containerLayout);
  }

  float getTranslation(View v) {
    return ViewProps.getTranslationX(v);
  }

  boolean isEnvironmentPanelOpen() {
    return environmentPanelOpen;
  }

  boolean isBoostShowing() {
    return boostHandler != null && boostHandler.isShowing();
  }

  ViewGroup getAppLayout() {
    return appLayout;
  }

  View getSwipeToUnlockView() {
    return swipeToUnlockView;
  }

  private boolean isSetupNeeded() {
    // Setup is needed only when neither Home nor Work has a location from either source.
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    Resources r = getResources();
    return !isLocationSet(prefs, r, EnvironmentSupplier.Environment.Home)
        && !hasSavedEnvironment(EnvironmentSupplier.Environment.Home)
        && !isLocationSet(prefs, r, EnvironmentSupplier.Environment.Work)
        && !hasSavedEnvironment(EnvironmentSupplier.Environment.Work);
  }

  final void animateIconsAlpha(View v, boolean pressed) {
    // On press, the other icons fade to the touchdown alpha; on release they return to 1 over the
    // exit duration.
    if (pressed) {
      fadeOtherIcons(v, touchdownFadeOut, appSelectInLength);
    } else {
      fadeOtherIcons(v, 1.0F, appExitDuration);
    }
  }

  /**
   * Fade all icons except the given one and the views attached to it.
   */
  public void fadeOtherIcons(View v, float alpha, long duration) {
    boolean onAnimationEndSet = false;

    // Only ImageViews in appLayout are faded, skipping v and the views attached to it. A duration
    // of 0 sets alpha at once; below API 11, a non-zero duration changes nothing. Only the first
    // animation started gets the refresh listener, so ClearFlagRunnable is posted at most
    // once per call. hasRefreshed is set even when nothing animated.
    for (int i = 0; i < appLayout.getChildCount(); i++) {
      if (appLayout.getChildAt(i) instanceof ImageView) {
        ImageView iv = (ImageView) appLayout.getChildAt(i);

        // Attached views are matched through the pressed view's package tag, so its badge keeps
        // full alpha with it.
        boolean attachedView = v != null && appViewsByTag.containsKey(v.getTag())
            && appViewsByTag.get(v.getTag()).contains(iv);

        if (iv != v && !attachedView) {
          ObjectAnimator in = null;
          if (duration == 0L && iv != null) {
            ViewProps.setAlpha(iv, alpha);
          } else if (Build.VERSION.SDK_INT > 10 && iv != null) {
            in = ObjectAnimator.ofFloat(iv, "alpha", new float[]{iv.getAlpha(), alpha}).setDuration(duration);
          }

          if (in != null) {
            if (!onAnimationEndSet) {
              in.addListener(PendingTasks.postOnLooper(uiHandler, new ClearFlagRunnable(this)));
              onAnimationEndSet = true;
            }

            in.start();
          }
        }
      }
    }
    hasRefreshed = true;
  }

  public void setOtherIconsAlpha(View v, float alpha, boolean resetLayer) {
    // Sets alpha at once and skips views already at the value; resetLayer also rebuilds their
    // hardware layer.
    for (int i = 0; i < appLayout.getChildCount(); i++) {
      if (appLayout.getChildAt(i) instanceof ImageView) {
        ImageView iv = (ImageView) appLayout.getChildAt(i);

        boolean attachedView = v != null && appViewsByTag.containsKey(v.getTag())
            && appViewsByTag.get(v.getTag()).contains(iv);

        if (iv != v && !attachedView && ViewProps.getAlpha(iv) != alpha) {
          ViewProps.setAlpha(iv, alpha);
          if (resetLayer && iv != null) {
            resetIconScale(iv);
          }
        }
      }
    }
  }

  final void restoreIconAlpha() {
    // Rebuilds the layer only for views that resetViewState reports as reset.
    for (int i = 0; i < appLayout.getChildCount(); i++) {
      View view = appLayout.getChildAt(i);
      if (ViewAnimations.resetViewState(view)) {
        resetIconScale(view);
      }
    }
  }

  private void resetIconScale(View view) {
    // Switching to LAYER_TYPE_NONE and back recreates the view's hardware layer.
    DeviceUtils.setLayerTypeSafe(view, View.LAYER_TYPE_NONE, null);
    DeviceUtils.setLayerTypeSafe(view, View.LAYER_TYPE_HARDWARE, null);
  }

  @Subscribe
  public void handleHomeButtonPress(HomeButtonPressEvent event) {
    // Acts only when the overlay is shown full screen and the tracker has not already handled the
    // press.
    if (LSOS.isOverlayShown() && getWindowState() == WindowState.Fullscreen) {
      HomePressTracker.onHomePressed();
      if (!HomePressTracker.isHandled()) {
        Logger.debug(TAG, "handling home button press while overlay is showing");
        startTransparentActivity(1, 0);
        resetTopPackage();
      }
    }
  }

  public boolean hasPendingRefresh() {
    // Returns the flag that fadeOtherIcons sets.
    return hasRefreshed;
  }

  public void stopAllCallbacks() {
    // Cancels pending end-of-animation tasks and animation callbacks.
    PendingTasks.cancelAll();
    AnimationCallbacks.clearAll();
  }

  public void setupBannerToast() {
    // The toast background tiles horizontally. setBackground needs API 16, so older versions use
    // the older method.
    toastCloseButton = findViewById(R.id.toastCloseButton);
    toastCloseButton.setOnClickListener(new BannerCloseListener(this));
    toastCloseButton.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    bannerToastLayout = findViewById(R.id.bannerToastLayout);
    BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(R.drawable.cover_toast);
    background.setTileModeX(Shader.TileMode.REPEAT);

    if (Build.VERSION.SDK_INT < 16) {
      bannerToastLayout.setBackgroundDrawable(background);
    } else {
      bannerToastLayout.setBackground(background);
    }

    TextView titleView = (TextView) findViewById(R.id.bannerToastTitle);
    TextView messageView = (TextView) findViewById(R.id.bannerToastMessage);
    titleView.setTypeface(FontLoader.loadFont(getContext(), R.string.regular_font_name));
    titleView.setPaintFlags(titleView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    messageView.setTypeface(FontLoader.loadFont(getContext(), R.string.thin_font_name));
    messageView.setPaintFlags(messageView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
  }

  /**
   * Hides the banner toast if it is currently showing.
   */
  public void hideBanner() {
    // Alpha is set to 1 at once to undo a previous fade.
    Logger.debug(TAG, "Hiding banner toast");
    // The click handler and interaction tag are removed at once, so the fading banner stops
    // catching taps. HideBannerRunnable runs after the 150 ms fade.
    bannerShowing = false;
    bannerToastLayout.setOnClickListener(null);
    bannerToastLayout.setTag(R.id.interaction_type_key, null);

    ObjectAnimator.ofFloat(bannerToastLayout, "alpha", new float[]{0.0F}).setDuration(150L).start();

    uiHandler.postDelayed(new HideBannerRunnable(this), 150L);

    swipeToUnlockView.setVisibility(View.VISIBLE);
    swipeToHomeView.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the banner toast with the given title and message, and the listener called when the banner is clicked.
   */
  public void showBannerToast(String tag, String title, String message, View.OnClickListener onClickListener) {
    // The swipe hints are hidden while the banner covers their place.
    bannerShowing = true;
    bannerTag = tag;
    bannerToastLayout.setVisibility(View.VISIBLE);
    TextView titleView = (TextView) findViewById(R.id.bannerToastTitle);
    TextView messageView = (TextView) findViewById(R.id.bannerToastMessage);
    titleView.setText(title);
    messageView.setText(message);

    bannerToastLayout.setOnClickListener(onClickListener);

    ObjectAnimator.ofFloat(bannerToastLayout, "alpha", new float[]{1.0F}).setDuration(0L).start();

    bannerToastLayout.setTag(R.id.interaction_type_key, CLICKABLE_TAG);

    swipeToUnlockView.setVisibility(View.GONE);
    swipeToHomeView.setVisibility(View.GONE);
  }

  private void showPinTimeoutTip() {
    // Each tip opens a banner with its key, strings and click listener.
    showBannerToast("pref_tip_pintimeout", getContext().getString(R.string.tip_pintimeout_title),
        getContext().getString(R.string.tip_pintimeout_desc), new PinTimeoutPromoClickListener(this));
  }

  private void showActivateMusicTip() {
    showBannerToast("pref_tip_activatemusic", getContext().getString(R.string.tip_activatemusic_title),
        getContext().getString(R.string.tip_activatemusic_desc), new ActivateMusicTipListener(this));
  }

  private void showUpdateTip() {
    Logger.debug(TAG, "Showing update banner toast");
    // The update banner appends the pending tip text to its description.
    showBannerToast("pref_tip_updateavailable", getContext().getString(R.string.tip_updateavailable_title),
        getContext().getString(R.string.tip_updateavailable_desc) + " " + TipManager.pendingTip,
        new UpdateLinkClickListener(this));
  }

  private void showRatingTip() {
    Logger.debug(TAG, "Showing review prompt banner toast");
    showBannerToast("pref_tip_promptforrating", getContext().getString(R.string.tip_reviewprompt_title),
        getContext().getString(R.string.tip_reviewprompt_desc), new RatingTipListener(this));
  }

  private void showSetWallpapersTip() {
    // The tip starts at alpha 0 and, after 1.5 s, fades in over 300 ms while sliding in from -60
    // px over 700 ms.
    setWallpapersTip.setVisibility(View.VISIBLE);
    setWallpapersTip.setTag(R.id.interaction_type_key, CLICKABLE_TAG);
    ObjectAnimator.ofFloat(setWallpapersTip, "alpha", new float[]{0.0F}).setDuration(0L).start();
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(setWallpapersTip, "alpha", new float[]{1.0F}).setDuration(300L);
    fadeIn.setStartDelay(1500L);
    fadeIn.start();
    ObjectAnimator slideIn = ObjectAnimator.ofFloat(setWallpapersTip, "translationX", new float[]{-60.0F, 0.0F});
    slideIn.setInterpolator(new DecelerateInterpolator());
    slideIn.setStartDelay(1500L);
    slideIn.setDuration(700L).start();
    setWallpapersTip.setOnClickListener(new SetWallpapersTipListener(this));
  }

  final void dismissSetWallpapersTip() {
    // Only a visible tip is dismissed. Its tag is cleared first so it stops taking taps, and it is
    // recorded as dismissed before the fade.
    if (setWallpapersTip != null && setWallpapersTip.getVisibility() == View.VISIBLE) {
      setWallpapersTip.setTag(R.id.interaction_type_key, null);
      TipManager.dismissTip("pref_tip_setwallpapers");
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(setWallpapersTip, "alpha", new float[]{1.0F, 0.0F})
          .setDuration(150L);
      fadeOut.addListener(PendingTasks.postOnLooper(uiHandler, new WallpapersTipHiddenRunnable(this)));
      fadeOut.start();
    }
  }

  private void initializeMusicControls() {
    Logger.debug(TAG, "Initializing music controls");
    // The stored cleared state, playback state and track are applied in that order. If music was
    // active before and is not now, a RemoteControlClearPackage broadcast asks for scores to be
    // regenerated.
    boolean wasActive = musicControls.isActiveState();
    MusicMonitor monitor = MusicMonitor.getInstance();
    MusicControlsClearedEvent clearedEvent = monitor.getClearedEvent();
    MusicTrackChangedEvent track = monitor.getTrack();
    MusicPlaybackStateEvent playbackState = monitor.getPlaybackState();
    musicControls.onControlsCleared(clearedEvent);
    musicControls.setPlaybackState(playbackState);
    musicControls.setTrack(track);
    if (wasActive && !musicControls.isActiveState()) {
      Logger.debug(TAG,
          "initializeMusicControls detected that music has stopped while we were off screen, regenerating scores");
      BroadcastSender.forContext(LSApplication.context).send(new Intent("com.prinera.cover.RemoteControlClearPackage"));
    }
  }

  @Subscribe
  public void onMusicTrackChangedEvent(MusicTrackChangedEvent event) {
    musicControls.setTrack(event);
  }

  @Subscribe
  public void onMusicPlaybackStateChangedEvent(MusicPlaybackStateEvent event) {
    musicControls.setPlaybackState(event);
    // Playback starting while the controls are hidden brings them in, animated.
    if (event.isPlaying() && musicControls.getVisibility() != View.VISIBLE) {
      Logger.debug(TAG, "Animating music controls in due to update event");
      positionMusicControls(true);
    }
  }

  @Subscribe
  public void onMusicControlsClearedEvent(MusicControlsClearedEvent event) {
    musicControls.onControlsCleared(event);
    // When playback has stopped, a playback event with state code 1 for the current client is
    // applied.
    if (event.playbackStopped) {
      MusicPlaybackStateEvent stoppedState = new MusicPlaybackStateEvent(1, MusicMonitor.getInstance().getCurrentClient());
      musicControls.setPlaybackState(stoppedState);
    }
  }

  void showBoostPopup(View view, String packageName) {
    // Popup created once. Pending touches are cancelled and the window returns to full-screen
    // state.
    if (boostHandler == null) {
      boostHandler = new BoostPopup();
      boostHandler.setListener(new BoostPopupListener(this));
    }
    boostHandler.show(view, packageName, null);
    if (touchHandler != null) {
      touchHandler.cancelPending();
    }
    returnedToFullscreen();
  }

  final BoostMover getBoostMover() {
    // Created once with a count of six.
    if (boostMover == null) {
      boostMover = new BoostMover(6);
    }
    return boostMover;
  }

  final void returnedToFullscreen() {
    // Unless the peek was at the launcher, the transparent activity is restarted, and the state
    // becomes Fullscreen.
    Logger.debug(TAG, "returnedToFullscreen complete, current state=" + windowState.toString());
    if (!peekingAtLauncher) {
      startTransparentActivity(1, 0);
    }
    windowState = WindowState.Fullscreen;
  }

  final void onUnlockComplete() {
    Logger.debug(TAG, "Unlock complete");
    // An empty last package means a plain uncover, otherwise an app launch is reported.
    if (StringUtils.isEmpty(lastLaunchedPackage)) {
      EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.UNCOVER,
          getCurrentTopPackage()));
    } else {
      EventBusHelper.getBus().post(new LockScreenDismissEvent(LockScreenDismissEvent.DismissAction.APP_LAUNCH,
          lastLaunchedPackage));
    }
    if (musicControls.getVisibility() == View.VISIBLE) {
      musicControls.setVisibility(View.GONE);
    }
    // With no playback and inactive controls, scores are regenerated without the music app.
    if (!MusicMonitor.getInstance().getPlaybackState().isPlaying() && !musicControls.isActiveState()) {
      Logger.debug(TAG, "clearing music settings+regen scores since music has stopped");
      BroadcastSender.forContext(LSApplication.context).send(new Intent("com.prinera.cover.RemoteControlClearPackage"));
    }
    LSOS.getInstance().hideOverlay(false);
  }

  /**
   * Adds a tiny window beside the overlay, removed again by a posted task.
   */
  public void addTouchBlocker() {
    // A 1 x 1 system-error window at the bottom right uses the same flags with no animation;
    // HackyWindowFixTask is posted on the main looper with the window.
    View window = new View(getContext());
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1,
        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, getWindowFlags(), PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    params.windowAnimations = android.R.style.Animation;
    windowManager.addView(window, params);
    new Handler(Looper.getMainLooper()).post(new HackyWindowFixTask(this, window));
  }

  private static void bumpScale(View icon) {
    // Shifts the pivot by one pixel on each axis.
    ViewProps.setPivotX(icon, ViewProps.getPivotX(icon) + 1.0F);
    ViewProps.setPivotY(icon, ViewProps.getPivotY(icon) + 1.0F);
  }

  private static void centerPivot(View view) {
    // For the home view the pivot is the centre of its drawable past the padding: left padding 40
    // with a 48 px drawable gives pivot x 64. Other views pivot at their middle, using integer
    // division.
    if (view.getId() == R.id.swipeToHome) {
      Drawable drawable = ((ImageView) view).getDrawable();
      ViewProps.setPivotX(view, (float) (view.getPaddingLeft() + drawable.getIntrinsicWidth() / 2));
      ViewProps.setPivotY(view, view.getPaddingTop() + drawable.getIntrinsicHeight() / 2);
    } else {
      ViewProps.setPivotX(view, (float) (view.getWidth() / 2));
      ViewProps.setPivotY(view, view.getHeight() / 2);
    }
  }

  static int viewIdToPosition(int viewId) {
    // Inverse of positionToViewId for slots 0 to 5 and the edge slot 6. Any other id gives -1,
    // which the BoostMover neighbour lookups treat as no item.
    switch (viewId) {
      case R.id.app_icon_0:
        return 0;
      case R.id.app_icon_1:
        return 1;
      case R.id.app_icon_2:
        return 2;
      case R.id.app_icon_3:
        return 3;
      case R.id.app_icon_4:
        return 4;
      case R.id.app_icon_5:
        return 5;
      case R.id.app_icon_edge:
        return 6;
      default:
        Logger.debug(TAG, "Unable to resolve position for view ID " + Integer.toHexString(viewId));
        return -1;
    }
  }

  static int positionToViewId(int position) {
    // Maps a slot index to its view id; repopulatePage and addAppIcon chain slots with it, and
    // IconAnimator registers it.
    switch (position) {
      // Positions outside 0..6 map to id 0, so getPreviousItem from slot 0 looks up id 0.
      case 0:
        return R.id.app_icon_0;
      case 1:
        return R.id.app_icon_1;
      case 2:
        return R.id.app_icon_2;
      case 3:
        return R.id.app_icon_3;
      case 4:
        return R.id.app_icon_4;
      case 5:
        return R.id.app_icon_5;
      case 6:
        return R.id.app_icon_edge;
      default:
        Logger.debug(TAG, "Unable to resolve view ID for position " + position);
        return 0;
    }
  }

  static int lastPageIndex(List<LaunchIcon> icons) {
    // Last slot index on a page: 4 icons give 3, 10 give 5, an empty list gives -1.
    return StrictMath.min(icons.size() - 1, 5);
  }

  private String dumpAppState() {
    // Builds a debug text of the icon list, the position map and the displayed list, printing
    // "null" for any that is null.
    StringBuilder builder = new StringBuilder();
    builder.append("appsToDisplay").append('\n').append("-------------").append('\n');
    if (launchIcons == null) {
      builder.append("null");
    } else {
      Iterator<LaunchIcon> iterator = launchIcons.iterator();
      while (iterator.hasNext()) {
        LaunchIcon launchIcon = iterator.next();
        builder.append(launchIcon.iconIndex).append(":").append(launchIcon.packageName).append(":").append(launchIcon.score);
        if (iterator.hasNext()) {
          builder.append('\n');
        }
      }
    }
    builder.append('\n').append("appDisplayPositions").append('\n').append("-------------------").append('\n');
    if (appPositions == null) {
      builder.append("null");
    } else {
      Iterator<Map.Entry<String, Integer>> iterator = appPositions.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, Integer> entry = iterator.next();
        builder.append(entry.getKey()).append(":").append(entry.getValue());
        if (iterator.hasNext()) {
          builder.append('\n');
        }
      }
    }
    builder.append('\n').append("displayedPackageNames").append('\n').append("---------------------").append('\n');
    if (displayedPackages == null) {
      builder.append("null");
    } else {
      Iterator<String> iterator = displayedPackages.iterator();
      while (iterator.hasNext()) {
        builder.append(iterator.next());
        if (iterator.hasNext()) {
          builder.append('\n');
        }
      }
    }
    return builder.toString();
  }

  /**
   * Moves icons in the app list after a boost request.
   */
  class BoostMover extends ItemDisplacementAnimator<LaunchIcon> {
    /**
     * Used as the log tag for this class.
     */
    final String tag = BoostMover.class.getName();
    /**
     * Runs LayoutRefresher when a move animation ends.
     */
    private final Animator.AnimatorListener moveEndListener = PendingTasks.onEnd(uiHandler, new LayoutRefresher(this));
    final RotationOwner owner = RotationOwner.this;
    List<View> viewsToRemove;

    public BoostMover(int count) {
      super(count);
      viewsToRemove = ListFactory.create(count);
    }

    public void moveForBoost(BoostRequest request, List<LaunchIcon> icons, Map<String, Integer> positions) {
      // Any null or empty argument logs "No move data". The package must be in appPositions,
      // because unboxing a missing entry throws.
      if (request != null && icons != null && !icons.isEmpty() && positions != null && !positions.isEmpty()) {
        String packageName = request.packageName;
        View view = null;
        for (int i = 0; i < appLayout.getChildCount(); i++) {
          View child = appLayout.getChildAt(i);
          if (hasTag(child, TOUCHABLE_TAG) && packageName.equals((String) child.getTag())) {
            view = child;
            break;
          }
        }
        if (view == null) {
          Logger.warn(tag, "Unable to find child view with package name " + packageName);
          return;
        }
        if (!DeviceUtils.isReleaseBuild()) {
          Logger.debug(tag, "App data BEFORE\n" + dumpAppState());
        }
        boolean movingUp = request.direction == BoostRequest.Direction.UP;
        Integer newPosition = positions.get(packageName);
        // Moving up needs a new position; moving down without one means the app left the list.
        if (movingUp && newPosition == null) {
          Logger.error(tag, "Unable to find app's post-boost position: " + packageName);
          return;
        }
        int oldPosition = appPositions.get(packageName);
        LaunchIcon movedIcon = launchIcons.get(oldPosition);
        // The icon is taken out first. An app pushed out of the list is replaced by the last icon
        // in the new list that is not already present. Otherwise the icon found at the new
        // position in the new list is inserted there, or appended at the end.
        launchIcons.remove(movedIcon);
        appPositions.remove(packageName);
        displayedPackages.remove(packageName);
        if (newPosition == null) {
          Logger.debug(tag, "Drop has pushed this app completely out of visibility: " + packageName);
          for (int i = icons.size() - 1; i >= 0; i--) {
            LaunchIcon candidate = icons.get(i);
            if (!appPositions.containsKey(candidate.packageName)) {
              launchIcons.add(candidate);
              break;
            }
          }
        } else {
          LaunchIcon boostedIcon = icons.get(newPosition);
          if (newPosition.intValue() < launchIcons.size()) {
            launchIcons.add(newPosition.intValue(), boostedIcon);
          } else {
            launchIcons.add(boostedIcon);
          }
        }
        appPositions.clear();
        displayedPackages.clear();
        // Positions and the displayed list are rebuilt for every icon, and the visible range is
        // the current page.
        int firstIndex = currentPage * itemCount;
        int lastIndex = StrictMath.min(itemCount + firstIndex - 1, launchIcons.size() - 1);
        for (int i = 0; i < launchIcons.size(); i++) {
          LaunchIcon launchIcon = launchIcons.get(i);
          launchIcon.iconIndex = i;
          appPositions.put(launchIcon.packageName, i);
          if (i >= firstIndex && i <= lastIndex) {
            displayedPackages.add(launchIcon.packageName);
          }
        }
        Integer movedPosition = appPositions.get(packageName);
        int delta;
        if (movedPosition != null) {
          // The delta is the number of slots moved: from 4 to 1 gives -3. An app that left the
          // list gets Integer.MAX_VALUE.
          delta = movedPosition.intValue() - oldPosition;
        } else {
          delta = Integer.MAX_VALUE;
        }
        if (!DeviceUtils.isReleaseBuild()) {
          Logger.debug(tag, "App data AFTER\n" + dumpAppState());
        }
        LaunchIcon edgeIcon = null;
        if (delta != 0) {
          // Moving up takes the edge icon from the first visible slot, moving down from the last.
          int edgeIndex = firstIndex;
          if (delta >= 0) {
            edgeIndex = lastIndex;
          }
          edgeIcon = launchIcons.get(edgeIndex);
          if (!DeviceUtils.isReleaseBuild()) {
            Logger.debug(tag, "Edge index = " + edgeIndex + ", edge icon = " + edgeIcon);
          }
        }
        Animator animation = createAnimations(view, delta, edgeIcon);
        if (animation != null) {
          animation.addListener(moveEndListener);
          animation.start();
        }
        return;
      }
      Logger.error(tag, "No move data");
    }

    @Override
    protected Collection<View> getAttachedViews(View view) {
      Object viewTag = view.getTag();
      if (viewTag instanceof String) {
        return appViewsByTag.get(viewTag);
      }
      return null;
    }

    @Override
    protected View getPreviousItem(View view) {
      // Position 0 has no real previous slot, so the lookup uses id 0.
      int position = viewIdToPosition(view.getId());
      if (position < 0) {
        return null;
      }
      int previousId = positionToViewId(position - 1);
      return appLayout.findViewById(previousId);
    }

    @Override
    protected View getNextItem(View view) {
      // The edge slot, 6, has no next slot, so the lookup uses id 0.
      int position = viewIdToPosition(view.getId());
      if (position < 0) {
        return null;
      }
      int nextId = positionToViewId(position + 1);
      return appLayout.findViewById(nextId);
    }

    @Override
    protected View getEdgeItem(LaunchIcon launchIcon, boolean atTop) {
      // The edge icon is added at the top, or below slot 4, starting transparent so the move can
      // reveal it. If addAppIcon gave it a badge, the attached-view map is rebuilt to include it.
      ImageView view = addAppIcon(launchIcon, R.id.app_icon_edge, atTop ? -1 : R.id.app_icon_4);
      ViewProps.setAlpha(view, 0.0F);
      if (badgeViews.containsKey(launchIcon.packageName)) {
        appViewsByTag = MapFactory.create();
        DeviceUtils.collectTaggedViews(appViewsByTag, R.id.app_attached_view_key, appLayout);
      }
      return view;
    }

    @Override
    protected int getViewHeight(View view) {
      // Slot height includes margins: a 144 px icon with 16 px margins gives 176.
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      return layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
    }

    @Override
    protected int getItemCount() {
      // Scans down from the highest position and returns one past the first slot that exists, so
      // slots 0 to 3 give 4.
      int count = 0;
      for (int i = itemCount - 1; i >= 0; i--) {
        int viewId = positionToViewId(i);
        if (appLayout.findViewById(viewId) != null) {
          count = i + 1;
          break;
        }
      }
      return count;
    }

    @Override
    protected void displace(View view, int offset, boolean withinPage) {
      // Music controls fade when an icon leaves the page or lands in the last slot, where they
      // sit.
      int targetPosition = viewIdToPosition(view.getId()) + offset;
      int lastPosition = lastPageIndex(launchIcons);
      if (musicControls.getVisibility() == View.VISIBLE && (!withinPage || targetPosition == lastPosition)) {
        Logger.debug(tag, "Icon will move beyond the current page. Hiding music controls.");
        musicControls.fadeOut(uiHandler);
      }
    }
  }

  /**
   * Scales icons up on touch and back down on release.
   */
  static class IconAnimator {
    /**
     * Largest scale reached while an icon is pressed.
     */
    private static final float MAX_SCALE = 1.15F;
    private static final String TAG = IconAnimator.class.getName();
    /**
     * One reusable up and down animator per view id, so repeated touches retarget them instead of
     * allocating new ones.
     */
    private final Map<Integer, ObjectAnimator> scaleUpAnimations;
    private final Map<Integer, ObjectAnimator> scaleDownAnimations;

    public IconAnimator(int count) {
      // Registers one pair per slot plus the home view; prepare returns null for any other id.
      scaleUpAnimations = MapFactory.create(count);
      scaleDownAnimations = MapFactory.create(count);
      for (int i = 0; i < count; i++) {
        register(positionToViewId(i));
      }
      register(R.id.swipeToHome);
    }

    public void scaleUp(View view) {
      // Grows from the icon's current scale, over a time shortened by how far it has already
      // grown.
      ObjectAnimator animation = prepare(view, 200, true, true);
      if (animation != null) {
        animation.start();
      }
    }

    public void scaleDown(View view) {
      // Shrinks from the current scale to 1 over 200 ms.
      ObjectAnimator animation = prepare(view, 200, false, true);
      if (animation != null) {
        animation.start();
      }
    }

    public void animateBounce(View view, int duration) {
      // The grow runs from the current scale, and the shrink then runs the full range from
      // MAX_SCALE to 1, one after the other. Nothing plays for an unregistered id.
      ObjectAnimator up = prepare(view, duration, true, true);
      ObjectAnimator down = prepare(view, duration, false, false);
      if (up != null && down != null) {
        AnimatorSet plan = new AnimatorSet();
        plan.play(up).before(down);
        plan.start();
      }
    }

    public void resetAll() {
      // Only the up animators are cancelled and detached from their views.
      for (ObjectAnimator animation : scaleUpAnimations.values()) {
        animation.cancel();
        animation.setTarget((Object) null);
      }
    }

    private ObjectAnimator prepare(View view, int duration, boolean scaleUp, boolean fromCurrentScale) {
      // Both animators for the id are cancelled before one is reused, so they never compete over
      // the same view.
      int id = view.getId();
      ObjectAnimator upAnimation = scaleUpAnimations.get(id);
      ObjectAnimator downAnimation = scaleDownAnimations.get(id);
      if (upAnimation != null && downAnimation != null) {
        centerPivot(view);
        downAnimation.cancel();
        upAnimation.cancel();
        if (scaleUp && fromCurrentScale) {
          // Shorten the animation by how far the icon has already scaled.
          float remaining = 1.0F - (ViewProps.getScaleX(view) - 1.0F) / 0.14999998F;
          // At scale 1.075 half the range is left, so 200 ms becomes 100. At MAX_SCALE or above
          // the duration becomes 0.
          duration = remaining > 0.0F ? (int) (duration * remaining) : 0;
        }
        ObjectAnimator animation = upAnimation;
        if (!scaleUp) {
          animation = downAnimation;
        }
        // fromCurrentScale starts at the view's present scale; otherwise the full range runs from
        // 1 to MAX_SCALE or back.
        if (fromCurrentScale) {
          setScaleValues(animation, ViewProps.getScaleX(view), scaleUp ? MAX_SCALE : 1.0F);
        } else {
          setScaleValues(animation, scaleUp ? 1.0F : MAX_SCALE, scaleUp ? MAX_SCALE : 1.0F);
        }
        animation.setTarget(view);
        animation.setDuration(duration);
        return animation;
      }
      Logger.error(TAG, "Unable to resolve view ID to an appropriate icon animator: " + id);
      return null;
    }

    private void register(int viewId) {
      // Each animator starts without a target; prepare sets one.
      PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.0F, MAX_SCALE});
      PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.0F, MAX_SCALE});
      PropertyValuesHolder scaleXDown = PropertyValuesHolder.ofFloat("scaleX", new float[]{MAX_SCALE, 1.0F});
      PropertyValuesHolder scaleYDown = PropertyValuesHolder.ofFloat("scaleY", new float[]{MAX_SCALE, 1.0F});
      ObjectAnimator upAnimation = ObjectAnimator.ofPropertyValuesHolder((Object) null, new PropertyValuesHolder[]{scaleXUp, scaleYUp});
      upAnimation.setInterpolator(new DecelerateInterpolator());
      ObjectAnimator downAnimation = ObjectAnimator.ofPropertyValuesHolder((Object) null, new PropertyValuesHolder[]{scaleXDown, scaleYDown});
      downAnimation.setInterpolator(new LinearInterpolator());
      scaleUpAnimations.put(viewId, upAnimation);
      scaleDownAnimations.put(viewId, downAnimation);
    }

    private static void setScaleValues(ObjectAnimator animation, float from, float to) {
      // Overwrites the scale X and scale Y values in place, so the shared animator is reused.
      for (PropertyValuesHolder holder : animation.getValues()) {
        String propertyName = holder.getPropertyName();
        if ("scaleX".equals(propertyName)) {
          holder.setFloatValues(from, to);
        } else if ("scaleY".equals(propertyName)) {
          holder.setFloatValues(from, to);
        }
      }
    }
  }

  public enum OverlayMode {
    Transparent,
    Opaque
  }

  /**
   * Various mappings of window state.
   */
  public enum WindowState {
    /**
     * Set by attachToWindow and returnedToFullscreen.
     */
    Fullscreen,
    /**
     * Target state passed to animateWindowTo by triggerUnlock.
     */
    Hidden,
    /**
     * Set by peekPackage when it starts from Fullscreen.
     */
    Peeking,
    /**
     * Initial state and the state after detachFromWindow.
     */
    Detached
  }
}
