package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.prinera.cover.AppScore;
import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The long-press popup of a lock screen icon and its boost. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = OverlayFixture.PHONE)
public class BoostPopupTest {

    private final OverlayFixture device = new OverlayFixture();

    @Before
    public void setUp() throws Exception {
        device.setUpApp();
        device.startOverlay(LSOS.START_MODE_SHOW);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void boostingAnIconFromItsPopupMovesItToTheTop() throws Exception {
        List<String> before = device.shownPackages();
        String boosted = before.get(3);

        longPress(boosted).findViewById(R.id.boostPopupBoost).performClick();
        device.awaitContent();

        List<String> expected = new ArrayList<>();
        expected.add(boosted);
        expected.addAll(before.subList(0, 3));
        expected.addAll(before.subList(4, 6));
        assertEquals(expected, device.shownPackages());
        assertEquals(rankedPackages().subList(0, RotationOwner.APP_ICONS_PER_PAGE), device.shownPackages());
        assertIconsInTheirSlots();
    }

    @Test
    public void droppingTheTopIconTakesItOffThePage() throws Exception {
        List<String> before = device.shownPackages();
        List<String> ranked = rankedPackages();

        longPress(before.get(0)).findViewById(R.id.boostPopupDrop).performClick();
        device.awaitContent();

        List<String> expected = new ArrayList<>(before.subList(1, 6));
        expected.add(ranked.get(6));
        assertEquals(expected, device.shownPackages());
        assertIconsInTheirSlots();
    }

    /** Holds a finger on the app's icon until the popup shows; returns the popup's window. */
    private View longPress(String pkg) {
        int[] at = OverlayFixture.centreOf(device.iconOf(pkg));
        long down = OverlayFixture.now();
        device.touch(down, 0, MotionEvent.ACTION_DOWN, at[0], at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        device.touch(down, 1000, MotionEvent.ACTION_UP, at[0], at[1]);
        for (View window : device.windows()) {
            if (window.findViewById(R.id.boostPopupBoost) != null) {
                return window;
            }
        }
        throw new AssertionError("no popup after a long press on " + pkg);
    }

    private static List<String> rankedPackages() {
        List<String> ranked = new ArrayList<>();
        for (AppScore score : AppScoreManager.getInstance().produceOnDemand().scores) {
            ranked.add(score.pkgName);
        }
        return ranked;
    }

    /** Every icon shows, in its slot. */
    private void assertIconsInTheirSlots() {
        for (String pkg : device.shownPackages()) {
            View icon = device.iconOf(pkg);
            assertEquals(pkg, 1f, icon.getAlpha(), 0.001f);
            assertEquals(pkg, 0f, icon.getTranslationY(), 0.001f);
        }
    }
}
