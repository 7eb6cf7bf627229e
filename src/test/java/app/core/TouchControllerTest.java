package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.prinera.cover.ui.o.LSOS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gestures on the lock screen while a secure keyguard (a PIN) waits behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = OverlayFixture.PHONE)
public class TouchControllerTest {

    private final OverlayFixture device = new OverlayFixture();

    @Before
    public void setUp() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) device.app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        device.setUpApp();
        device.startOverlay(LSOS.START_MODE_SHOW);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void pullingAnIconLaunchesItsAppAndLeavesThePinToTheKeyguard() {
        assertTrue(device.window.touchHandler instanceof TouchController);
        String pkg = device.shownPackages().get(2);
        int[] at = OverlayFixture.centreOf(device.iconOf(pkg));

        float step = (device.window.getWidth() - 1 - at[0]) / 11f;
        long down = OverlayFixture.now();
        device.touch(down, 0, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int i = 1; i <= 10; i++) {
            device.touch(down, i * 10, MotionEvent.ACTION_MOVE, at[0] + i * step, at[1]);
        }
        device.touch(down, 110, MotionEvent.ACTION_UP, at[0] + 11 * step, at[1]);
        OverlayFixture.idle();

        Intent launched = shadowOf(device.app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(pkg + ".Main", launched.getComponent().getClassName());
        assertFalse(LSOS.isOverlayShown());
        assertFalse(device.windows().contains(device.window));
    }
}
