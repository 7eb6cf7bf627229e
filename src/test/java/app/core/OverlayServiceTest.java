package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LSOS.startOverlay: the lock screen window and its ranked apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = OverlayFixture.PHONE)
public class OverlayServiceTest {

    private final OverlayFixture device = new OverlayFixture();

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void startOverlayAttachesTheWindowWithTheRankedApps() throws Exception {
        device.startOverlay(LSOS.START_MODE_SHOW);

        assertTrue(device.windows().contains(device.window));
        assertNotNull("the transparent activity is started under the window", device.transparentActivity);
        assertTrue(LSOS.isOverlayShown());

        List<String> ranked = new ArrayList<>();
        for (com.prinera.cover.AppScore score : AppScoreManager.getInstance().produceOnDemand().scores) {
            ranked.add(score.pkgName);
        }
        List<String> shown = device.shownPackages();
        assertEquals(ranked.subList(0, RotationOwner.APP_ICONS_PER_PAGE), shown);
        assertEquals(OverlayFixture.GMAIL, shown.get(0));
        assertEquals(OverlayFixture.FACEBOOK, shown.get(1));
    }

    @Test
    public void theLockScreenComesBackAfterAnUnlock() throws Exception {
        device.startOverlay(LSOS.START_MODE_SHOW);
        device.service.hideOverlay(false);
        OverlayFixture.idle();
        assertFalse(device.windows().contains(device.window));

        // The next screen-off starts it again.
        LSOS.startOverlay(LSOS.START_MODE_DEFAULT);
        OverlayFixture.idle();
        device.window = LSOS.getOverlayWindow(device.service);
        device.awaitContent();

        assertTrue(device.windows().contains(device.window));
        assertTrue(LSOS.isOverlayShown());
        assertEquals(RotationOwner.APP_ICONS_PER_PAGE, device.shownPackages().size());
    }

    @Test
    public void withTheLockScreenTurnedOffNothingAttaches() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(device.app).edit()
                .putBoolean(device.app.getString(R.string.PREF_PREBIRD_ENABLED), false).commit();

        device.startOverlay(LSOS.START_MODE_SHOW);
        // A second start, as the next screen-off would send it.
        LSOS.startOverlay(LSOS.START_MODE_DEFAULT);
        OverlayFixture.idle();

        for (android.view.View window : device.windows()) {
            assertFalse(window instanceof RotationOwner);
        }
        assertNull(device.window);
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }
}
