/*
 * Lets the user preview and customize the wallpaper for five scenes: a pager shows each scene's
 * full-size preview, and a thumbnail strip shows choices for the selected scene. Listener objects
 * built with this activity receive page, thumbnail and animation events. SelectVariantTask
 * switches scenes by recording selectedIndex, replaying the thumbnail enter animation and
 * retitling the screen. The entering and exiting flags coordinate the two layout animations. An
 * image picked by the user comes back in onActivityResult, which starts a CustomWallpaperLoader
 * and shows a progress dialog until onSuccess or onError. Back and Done both mark the wallpaper
 * dirty, start the overlay and finish.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.WallpaperRegistry.Scene;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.l.event.serializable.UnusualEvent;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier.Preference;

import java.util.List;

public class WallpaperChooserActivity extends Activity implements CustomWallpaperLoader.WallpaperCallback {
  /**
   * Intent extra holding a Scene to use as the initially selected page.
   */
  public static final String EXTRA_DEFAULT_VARIANT_KEY = "EXTRA_DEFAULT_VARIANT";
  static final String TAG = WallpaperChooserActivity.class.getName();

  /**
   * REQUEST constants
   */
  static final int REQUEST_PICK_IMAGE = 1;

  /**
   * Miscellaneous constants
   */
  private static final int MAX_HEIGHT = 1280;
  private static final long ANIM_DELAY = 500;

  /**
   * Miscellaneous instance variables
   */
  private Point screenSize;
  /**
   * Shown while a custom image is being processed; onSuccess and onError dismiss it.
   */
  private ProgressDialog progressDialog;
  /**
   * One controller serves both directions; each start call swaps in its own animation and order.
   */
  private LayoutAnimationController layoutAnimation;
  private Animation enterAnimation;
  private Animation exitAnimation;

  /**
   * Custom wallpaper scenes to present
   */
  List<Scene> variants = ListFactory.of(Scene.HOME_DAY, Scene.HOME_NIGHT, Scene.WORK, Scene.CAR, Scene.OUT);
  /**
   * Index into variants of the current scene. onActivityResult uses it to decide which scene a
   * picked image belongs to.
   */
  int selectedIndex = 0;

  private WallpaperAdapter thumbnails;
  CustomPagerLayout backgroundPager;
  PageLayout pagerIndicator;


  /**
   * Posts animation callbacks on the thread that created this activity.
   */
  final Handler handler = new Handler();

  /**
   * Initiates presentation of a new scene
   */
  class SelectVariantTask implements Runnable {
    /**
     * Mutable, so the shared selectVariantTask can be pointed at another page before it runs
     * again.
     */
    int index;

    SelectVariantTask(int index) {
      this.index = index;
    }

    public void setIndex(int index) {
      this.index = index;
    }

    @Override
    public void run() {
      selectedIndex = index;
      // Throws if the index is outside the five entries of variants.
      final Scene selectedScene = variants.get(index);

      /**
       * Start the thumbnail layout enter animation again.
       */
      startEnterAnimation(selectedScene);

      /**
       * Show the name of the scene in the title.
       */
      showChooserTitle(selectedScene);
    }
  }


  private void showChooserTitle(Scene selectedScene) {
    TextView chooserTitle = (TextView) findViewById(R.id.chooserTitle);
    // Renders as "<scene label>: <subtitle>".
    chooserTitle.setText(selectedScene.getLabel(getApplicationContext()) + ": " + getResources().getString(R.string.wallpaper_chooser_subtitle));
  }

  /**
   * Each flag is set when its animation is requested. entering is cleared when an exit starts;
   * exiting is cleared by resetThumbnails.
   */
  private boolean exiting = false;
  boolean entering = false;
  final SelectVariantTask selectVariantTask = new SelectVariantTask(0);

  /**
   * Resets the thumbnail layout and ends the exit state.
   */
  final void resetThumbnails() {
    exiting = false;
    thumbnails.clearSelection();
    thumbnails.refresh();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.wallpaper_chooser);

    final Intent startingIntent = getIntent();

    initViews();

    if (startingIntent != null) {
      final Scene requestedOnCreateScene = (Scene) startingIntent.getSerializableExtra(EXTRA_DEFAULT_VARIANT_KEY);
      Logger.debug(TAG, "requested that we default to variant " + requestedOnCreateScene);
      // indexOf gives -1 when the extra is absent or not a known scene, and that value is passed
      // on to both views unchanged.
      int defaultIndex = variants.indexOf(requestedOnCreateScene);
      Logger.debug(TAG, "setting selected index to " + defaultIndex);
      backgroundPager.setInitialChildSelection(defaultIndex);
      pagerIndicator.setInitialChildSelection(defaultIndex);
    }
  }


  /**
   * Field initializers run at construction, before onCreate, so this listener and those declared
   * at the end of the class exist when initViews attaches them.
   */
  private CustomPagerLayout.PageListener pagerListener = new PageScrollListener(this);

  /**
   * Set up view hierarchy, attach listeners and callbacks
   */
  private void initViews() {
    backgroundPager = (CustomPagerLayout) findViewById(R.id.backgroundPager);

    // Relies on pager child i being the ImageView for variants entry i.
    loadPreviews();

    pagerIndicator = (PageLayout) findViewById(R.id.wallpaperPagerIndicator);

    backgroundPager.setCustomPagerListener(pagerListener);

    thumbnails = (WallpaperAdapter) findViewById(R.id.thumbnailsLayout);
    thumbnails.setOnSelectThumbnailListener(thumbnailListener);
    thumbnails.initialize();

    enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wallpaper_thumbnail_enter);
    exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wallpaper_thumbnail_exit);
    // Each thumbnail starts its animation 20% of the animation's duration after the one before it.
    layoutAnimation = new LayoutAnimationController(enterAnimation, 0.2f);
    layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);

    thumbnails.setLayoutAnimation(layoutAnimation);

    thumbnails.setLayoutAnimationListener(enterListener);

    Display display = getWindowManager().getDefaultDisplay();

    screenSize = new Point();

    // Display.getSize exists only from API 13; older devices use the deprecated width and height
    // getters.
    if (android.os.Build.VERSION.SDK_INT > 12) {
      display.getSize(screenSize);
    } else {
      screenSize = new Point(display.getWidth(), display.getHeight());
    }

    /**
     * Calculate the aspect ratio of the screen. Cap the height and
     * keep the aspect ratio
     */
    float aspectRatio = ((float) screenSize.x) / ((float) screenSize.y);

    // Example: a 1440x2560 screen has ratio 0.5625, so the height is capped to 1280 and the width
    // becomes 720. Screens 1280 or shorter keep their size.
    if (screenSize.y > MAX_HEIGHT) {
      screenSize.y = MAX_HEIGHT;
      screenSize.x = (int) (aspectRatio * ((float) screenSize.y));
    }

    Logger.debug(TAG, "Capped wallpaper dimensions: " + screenSize.x + "x" + screenSize.y + " aspect: " + aspectRatio);

    for (int i = 0; i < backgroundPager.getChildCount(); i++) {
      PreviewPage child = (PreviewPage) backgroundPager.getChildAt(i);
      if (child != null) {
        child.setAspectRatio(aspectRatio);
        // The ratio is set right away and again through a runnable posted to run after the current
        // message.
        handler.post(new AspectRatioRunnable(this, child));
      }
    }

    backgroundPager.requestLayout();
  }

  private void startEnterAnimation(Scene scene) {
    Logger.debug(TAG, "requesting enter animation");

    /**
     * Handle animations that are still running.
     */
    if (entering) {
      // A new scene arriving mid-enter clears the selection, and the enter animation is
      // rescheduled below.
      Logger.debug(TAG, "Overlapping in animations!");
      thumbnails.clearSelection();
    }

    if (exiting) {
      Logger.debug(TAG, "In animation overlapping out animation");
      // An exit still running is cut short by resetting the thumbnails before the enter starts.
      resetThumbnails();
    }

    thumbnails.setLayoutAnimationListener(enterListener);

    layoutAnimation.setAnimation(enterAnimation);
    layoutAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
    thumbnails.scheduleLayoutAnimation();

    Preference pref = WallpaperPreferenceSupplier.getPreference(scene);
    // The strip is rebound to the new scene's preference in the same pass that schedules the enter
    // animation.
    thumbnails.bindScene(scene, pref);
    thumbnails.setUploadClickListener(thumbnailClickListener);

    thumbnails.requestLayout();

    entering = true;
  }

  final void startExitAnimation() {
    Logger.debug(TAG, "requesting exit animation");

    // A second exit request is dropped so the running one can finish.
    if (exiting) {
      Logger.debug(TAG, "Overlapping out animations, allowing old one to complete");
      return;
    }

    if (entering) {
      Logger.debug(TAG, "out animation overlapping in animation");
      /**
       * Avoid running these animations at the same time.
       */
      entering = false;
    }

    thumbnails.setLayoutAnimationListener(exitListener);

    layoutAnimation.setAnimation(exitAnimation);
    // Reverse order makes the last thumbnail leave first.
    layoutAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
    thumbnails.scheduleLayoutAnimation();

    thumbnails.requestLayout();

    exiting = true;
  }


  /**
   * Load the wallpaper preview of each variant into the pager
   */
  private void loadPreviews() {
    for (int i = 0; i < variants.size(); i++) {
      Preference pref = WallpaperPreferenceSupplier.getPreference(variants.get(i));
      ImageView view = (ImageView) backgroundPager.getChildAt(i);
      pref.wallpaper.loadPreviewBitmapInto(view);
    }
  }

  /**
   * Let's free up some memory
   */
  private void clearPreviews() {
    Logger.debug(TAG, "Clearing wallpaper previews");
    for (int i = 0; i < backgroundPager.getChildCount(); i++) {
      ImageView view = (ImageView) backgroundPager.getChildAt(i);
      // Clearing both the bitmap and the resource drops the drawable each preview holds.
      view.setImageBitmap(null);
      view.setImageResource(0);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

    switch (requestCode) {
      case REQUEST_PICK_IMAGE:
        if (resultCode == RESULT_OK) {
          // Only a successful pick is handled; a cancelled one leaves everything as it was.
          Uri selectedImage = imageReturnedIntent.getData();
          Logger.debug(TAG, "Got image URI: " + selectedImage);
          Scene scene = variants.get(selectedIndex);
          int thumbWidth = getResources().getDimensionPixelSize(R.dimen.wallpaper_thumbnail_thumb);

          // The loader gets the scene and its index so onSuccess can refresh that page, the capped
          // screen size as the target size, and a square thumbnail size.
          new CustomWallpaperLoader(
                  scene, selectedIndex, this,
                  screenSize.x, screenSize.y,
                  thumbWidth, thumbWidth).execute(selectedImage);

          progressDialog = new ProgressDialog(this);
          progressDialog.setTitle("Processing");
          progressDialog.setMessage("Please wait...");
          progressDialog.setCanceledOnTouchOutside(false);
          progressDialog.show();

          // Reset the upload button of the thumbnail layout.
          thumbnails.setUploadButton(thumbnails.findViewWithTag(R.id.wallpaper_upload_button_tag));
        }
    }
  }

  public void onBack(View view) {
    onBackPressed();
  }

  /**
   * Free previews when this activity is done
   */
  @Override
  public void onPause() {
    super.onPause();
    // Previews are kept when the activity is only paused, for example while the image picker is
    // open.
    if (isFinishing()) {
      clearPreviews();
    }
  }

  @Override
  public void onBackPressed() {
    Logger.debug(TAG, "onBackPressed");
    // The default back handling is replaced: the wallpaper is marked dirty and the overlay is
    // started before finishing, the same as onDone.
    RotationOwner.wallpaperDirty = true;
    LSOS.startOverlay(3);
    finish();
  }


  private OnClickListener thumbnailClickListener = new ThumbnailClickListener(this);

  public void onDone(View view) {
    Logger.debug(TAG, "onDone");
    RotationOwner.wallpaperDirty = true;
    LSOS.startOverlay(3);
    finish();
  }

  @Override
  public void onSuccess(int index) {
    // The loader may finish after the activity has begun closing, so the UI is left alone then.
    if (isFinishing()) return;

    Logger.debug(TAG, "Image processed successfully, repopulating preview and thumbnail!");

    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    // Uses the index reported by the loader and not selectedIndex, so the result reaches the scene
    // the image was picked for even after paging away.
    Scene scene = variants.get(index);

    Preference pref = WallpaperPreferenceSupplier.getPreference(scene);

    /**
     * Reload the preview and thumbnails
     */
    ImageView view = (ImageView) backgroundPager.getChildAt(index);
    pref.wallpaper.loadPreviewBitmapInto(view);

    if (thumbnails != null) {
      view = thumbnails.getSelectedThumbnail();

      if (view != null) {
        // The selected thumbnail is reloaded at its current on-screen size.
        pref.wallpaper.loadPreviewThumbnailBitmapInto(view, view.getWidth(), view.getHeight());
        thumbnails.setUploadButton(
                thumbnails.findViewWithTag(R.id.wallpaper_upload_button_tag));
      }
    }
  }

  @Override
  public void onError(String message) {
    if (isFinishing()) return;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    // Only the no-online-image message is shown as it is; any other failure gets a generic toast
    // and is reported as an UnusualEvent.
    if (message.equals(getString(R.string.error_no_online_image))) {
      Toast.makeText(LSApplication.context, message, Toast.LENGTH_LONG).show();
    } else {
      String toastMsg = getResources().getString(R.string.error_custom_wallpaper);
      Toast.makeText(LSApplication.context, toastMsg, Toast.LENGTH_LONG).show();
      EventBusHelper.postUnusual(new UnusualEvent(TAG, message));

      Logger.error(TAG, "Image processing failed! Message: " + message);
    }
  }

  public WallpaperAdapter.OnSelectThumbnailListener thumbnailListener = new ThumbnailSelectListener(this);

  /**
   * Both animation listeners are built with this activity's handler and a runnable that holds this
   * activity.
   */
  private AnimationListener enterListener = AnimationCallbacks.wrap(handler, new AnimationEndRunnable(this));
  private AnimationListener exitListener = AnimationCallbacks.wrap(handler, new ExitAnimationRunnable(this));
}
