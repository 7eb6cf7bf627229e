package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.StandIns;
import com.prinera.cover.StartedApp;
import com.prinera.cover.ui.o.LSOS;

/**
 * PhoneStateMonitor, started with the program, hides the lock screen while the phone rings and
 * reports a call that nobody answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {

    private LSApplication app;
    private ShadowTelephonyManager phone;
    private BusRecorder bus;

    @Before
    public void setUp() throws IOException {
        // The lock screen's ranking asks the server for the apps to start with.
        StandIns.server();
        app = StartedApp.start();
        phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        bus = BusRecorder.register();
    }

    @After
    public void tearDown() {
        bus.unregister();
        LSOS.stopService();
        StartedApp.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingHidesTheOverlayAndAMissedCallPostsTheNumber() {
        // The lock screen shows the battery, which a device always reports.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Intent show = new Intent(app, LSOS.class).putExtra(LSOS.EXTRA_TA_START_MODE, LSOS.START_MODE_SHOW);
        Robolectric.buildService(LSOS.class, show).create().startCommand(0, 1);
        assertTrue(LSOS.isOverlayShown());

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+15551234567");
        assertFalse(LSOS.isOverlayShown());
        idle();

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        idle();

        assertEquals("+15551234567", bus.of(NamedString.class).get(0).number);
        assertTrue(LSOS.isOverlayShown());
    }
}
