package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.prinera.cover.R;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.ui.settings.SettingsHomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The environment button and panel of the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = OverlayFixture.PHONE)
public class EnvironmentPanelTest {

    private final OverlayFixture device = new OverlayFixture();

    @Before
    public void setUp() throws Exception {
        // Work is set up: the user saved its Wi-Fi network in the settings.
        PreferenceManager.getDefaultSharedPreferences(device.app).edit()
                .putString(device.app.getString(R.string.PREF_WORK_LOCATION),
                        StringCipher.encrypt(DeviceRegistrationTask.clientKey, "[\"00:11:22:33:44:55\"]"))
                .commit();
        device.setUpApp();
        device.startOverlay(LSOS.START_MODE_SHOW);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void theWorkButtonSwitchesTheEnvironmentToWork() throws Exception {
        tap(device.window.envCurrentButton);
        assertTrue(device.window.isEnvironmentPanelOpen());

        tap(device.window.findViewById(R.id.environmentPanelWork));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(EnvironmentSupplier.Environment.Work,
                EnvironmentSupplier.getInstance().buildContextInfo().getOverridableEnvironment());
        device.awaitContent();
        assertEquals(device.app.getString(R.string.env_work), device.window.envCurrentButton.getText().toString());
    }

    @Test
    public void theSettingsButtonOpensTheSettingsInPlaceOfTheLockScreen() {
        tap(device.window.envCurrentButton);
        tap(device.window.findViewById(R.id.environmentPanelSettings));

        assertOpenedInPlaceOfTheLockScreen(AppSettingsActivity.class);
    }

    @Test
    public void aPlaceNotSetUpOpensItsSetupScreen() {
        tap(device.window.envCurrentButton);
        tap(device.window.findViewById(R.id.environmentPanelHome));

        Intent setup = assertOpenedInPlaceOfTheLockScreen(SettingsHomeActivity.class);
        assertTrue(setup.getBooleanExtra("shouldReturnToLockScreen", false));
        assertEquals(EnvironmentSupplier.Environment.Other,
                EnvironmentSupplier.getInstance().buildContextInfo().getOverridableEnvironment());
    }

    private Intent assertOpenedInPlaceOfTheLockScreen(Class<?> screen) {
        Intent opened = shadowOf(device.app).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(LSOS.isOverlayShown());
        assertFalse(device.windows().contains(device.window));
        return opened;
    }

    private void tap(View view) {
        int[] at = OverlayFixture.centreOf(view);
        long down = OverlayFixture.now();
        device.touch(down, 0, MotionEvent.ACTION_DOWN, at[0], at[1]);
        device.touch(down, 50, MotionEvent.ACTION_UP, at[0], at[1]);
        OverlayFixture.idle();
    }
}
