package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.WallpaperRegistry.Scene;

import com.prinera.cover.R;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.wallpapers.WallpaperBase;
import com.prinera.cover.wallpapers.WallpaperCustom;
import com.prinera.cover.wallpapers.WallpaperPreferenceSupplier;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The lock screen's wallpapers button opens the chooser on the scene of the environment; a preset
 * or an uploaded picture picked there becomes the wallpaper of that scene on the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperChooserTest {

    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();

    private Application app;
    private ServiceController<LSOS> lockScreen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScoringFixtures.freshModels();
        // Pictures load at once; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A phone always has the battery's sticky broadcast, which the lock screen's clock reads.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        stopLockScreen();
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Other);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The lock screen comes up in the environment and loads the wallpaper of its scene. */
    private RotationOwner showLockScreen(Environment environment) {
        EnvironmentSupplier.getInstance().overrideEnvironment(environment);
        LSOS.startOverlay(LSOS.START_MODE_SHOW);
        lockScreen = Robolectric.buildService(LSOS.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        idleFor(1000);
        return LSOS.getOverlayWindow(lockScreen.get());
    }

    private void stopLockScreen() {
        if (lockScreen != null) {
            lockScreen.destroy();
            lockScreen = null;
        }
        LSOS.stopService();
        idleFor(100);
    }

    private static WallpaperChooserActivity openChooserFrom(RotationOwner lockScreen) {
        lockScreen.findViewById(R.id.wallpapersButton).performClick();
        idleFor(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class, intent)
                .setup().get();
        // The pager settles on the scene, whose thumbnails then come in.
        idleFor(1000);
        return chooser;
    }

    /** Done returns to the lock screen. */
    private RotationOwner done(WallpaperChooserActivity chooser) {
        ((ViewGroup) chooser.findViewById(R.id.headerLayout)).getChildAt(1).performClick();
        idleFor(1000);
        return LSOS.getOverlayWindow(lockScreen.get());
    }

    private static WallpaperAdapter thumbnails(WallpaperChooserActivity chooser) {
        return (WallpaperAdapter) chooser.findViewById(R.id.thumbnailsLayout);
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int mainWallpaperResource(RotationOwner lockScreen) {
        ImageView main = (ImageView) lockScreen.findViewById(R.id.mainWallpaper);
        return shadowOf(main.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingTheChooserAtWorkShowsTheWorkPreview() {
        WallpaperChooserActivity chooser = openChooserFrom(showLockScreen(Environment.Work));

        // Work's page is in the middle of the screen, with Work's wallpaper on it.
        PreviewPage workPage = (PreviewPage) chooser.backgroundPager.getChildAt(2);
        int[] location = new int[2];
        workPage.getLocationInWindow(location);
        int screenMiddle = chooser.getWindow().getDecorView().getWidth() / 2;
        assertEquals(screenMiddle, location[0] + workPage.getWidth() / 2, 1);
        assertEquals(R.drawable.bg_jordi_work, shadowOf(bitmapOf(workPage)).getCreatedFromResId());

        String title = ((TextView) chooser.findViewById(R.id.chooserTitle)).getText().toString();
        assertTrue(title, title.startsWith(Scene.WORK.getLabel(chooser)));
    }

    @Test
    public void aPickedPresetIsStoredForTheSceneAndShownAtWork() {
        WallpaperChooserActivity chooser = openChooserFrom(showLockScreen(Environment.Work));
        WallpaperBase outdoors = WallpaperRegistry.getInstance().slotsByScene.get(Scene.WORK).get(2);

        thumbnails(chooser).getChildAt(2).performClick();
        idleFor(0);

        assertEquals(outdoors, WallpaperPreferenceSupplier.getPreference(Scene.WORK).wallpaper);
        PreviewPage workPage = (PreviewPage) chooser.backgroundPager.getChildAt(2);
        assertEquals(R.drawable.bg_outdoors_work, shadowOf(bitmapOf(workPage)).getCreatedFromResId());
        assertEquals(R.drawable.bg_outdoors_work, mainWallpaperResource(done(chooser)));
    }

    @Test
    public void anUploadedPictureBecomesTheCarWallpaperAndSurvivesARestart() throws Exception {
        WallpaperChooserActivity chooser = openChooserFrom(showLockScreen(Environment.Driving));
        File picture = gallery.newFile("holiday.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);

        View upload = thumbnails(chooser).findViewWithTag(R.id.wallpaper_upload_button_tag);
        upload.performClick();
        Intent picker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(chooser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idleFor(0);
        done(chooser);

        // The phone starts again: a new lock screen reads the stored choice.
        stopLockScreen();
        RotationOwner restarted = showLockScreen(Environment.Driving);

        WallpaperBase stored = WallpaperPreferenceSupplier.getPreference(Scene.CAR).wallpaper;
        assertEquals(new WallpaperCustom("CAR_"), stored);
        String shown = shadowOf(bitmapOf((ImageView) restarted.findViewById(R.id.mainWallpaper))).getCreatedFromPath();
        assertEquals(new File(app.getFilesDir(), "CAR_" + WallpaperCustom.REGULAR_SUFFIX).getPath(), shown);
    }
}
