package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.prinera.cover.ui.o.LSOS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gestures on the lock screen window (PullTouchHandler, the handler without a secure keyguard). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = OverlayFixture.PHONE)
public class PullTouchHandlerTest {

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
    public void pullingAnIconLaunchesItsAppAndHidesTheOverlay() {
        String pkg = device.shownPackages().get(1);
        int[] at = OverlayFixture.centreOf(device.iconOf(pkg));

        pullRightFrom(at[0], at[1]);

        Intent launched = shadowOf(device.app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(pkg + ".Main", launched.getComponent().getClassName());
        assertHidden();
    }

    @Test
    public void pullingTheScreenUnlocksWithoutLaunchingAnApp() {
        pullRightFrom(device.window.getWidth() / 2f, device.window.getHeight() / 2f);

        assertNull(shadowOf(device.app).getNextStartedActivity());
        assertHidden();
    }

    @Test
    public void aSwipeMoreUpThanRightFromAnIconLaunchesNothing() {
        int[] at = OverlayFixture.centreOf(device.iconOf(device.shownPackages().get(1)));
        long down = OverlayFixture.now();
        device.touch(down, 0, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int i = 1; i <= 10; i++) {
            device.touch(down, i * 10, MotionEvent.ACTION_MOVE, at[0] + i * 8, at[1] - i * 10);
        }
        device.touch(down, 110, MotionEvent.ACTION_UP, at[0] + 88, at[1] - 110);

        assertNull(shadowOf(device.app).getNextStartedActivity());
    }

    /** A finger drawn steadily right to the screen's edge, then lifted. */
    private void pullRightFrom(float x, float y) {
        float step = (device.window.getWidth() - 1 - x) / 11f;
        long down = OverlayFixture.now();
        device.touch(down, 0, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            device.touch(down, i * 10, MotionEvent.ACTION_MOVE, x + i * step, y);
        }
        device.touch(down, 110, MotionEvent.ACTION_UP, x + 11 * step, y);
    }

    private void assertHidden() {
        OverlayFixture.idle();
        assertFalse(LSOS.isOverlayShown());
        assertFalse(device.windows().contains(device.window));
    }
}
