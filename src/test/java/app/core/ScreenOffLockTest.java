package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import com.prinera.cover.LSApplication;
import com.prinera.cover.StartedApp;
import com.prinera.cover.l.event.serializable.SessionEndEvent;
import com.prinera.cover.l.event.serializable.SessionStartEvent;
import com.prinera.cover.ui.o.LSOS;

/**
 * The screen turning off brings the lock screen back through ScreenPowerReceiver, which the
 * program's start registers; within the five-second rule after a home press the overlay comes at
 * once and a launch asked for meanwhile waits for the rule's end.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffLockTest {

    private static final String APP = "com.example.mail";

    private LSApplication app;
    private ShadowApplication shadowApp;
    private BusRecorder bus;

    @Before
    public void setUp() {
        app = StartedApp.start();
        shadowApp = shadowOf(app);
        shadowApp.clearNextStartedActivities();
        shadowApp.clearStartedServices();
        bus = BusRecorder.register();
    }

    @After
    public void tearDown() {
        bus.unregister();
        StartedApp.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        for (Intent service; (service = shadowApp.getNextStartedService()) != null; ) {
            names.add(service.getComponent().getClassName());
        }
        return names;
    }

    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void screenOffThenOnEndsAndStartsSessionAndSchedulesLockScreen() {
        screen(Intent.ACTION_SCREEN_OFF);

        Intent lockScreen = shadowApp.getNextStartedActivity();
        assertEquals(KeyguardDismissActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertTrue(lockScreen.getBooleanExtra("screen_off_extra", false));
        assertFalse(ScreenPowerReceiver.getInstance().isScreenOn());

        screen(Intent.ACTION_SCREEN_ON);

        assertTrue(ScreenPowerReceiver.getInstance().isScreenOn());
        List<Class<?>> sessions = new ArrayList<Class<?>>();
        for (Object event : bus.events) {
            if (event instanceof SessionEndEvent || event instanceof SessionStartEvent) {
                sessions.add(event.getClass());
            }
        }
        assertEquals(Arrays.asList(SessionEndEvent.class, SessionStartEvent.class), sessions);
    }

    @Test
    public void screenOffDuringACallLeavesTheLockScreenAway() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        screen(Intent.ACTION_SCREEN_OFF);

        assertNull(shadowApp.getNextStartedActivity());
        assertTrue(bus.of(SessionEndEvent.class).isEmpty());
    }

    @Test
    public void screenOffInFiveSecondRuleShowsOverlayAndDefersTheLaunch() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = APP;
        launcher.activityInfo.name = APP + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(APP), launcher);

        EventBusHelper.getBus().post(new HomeButtonPressEvent());
        assertEquals(ScreenOffTimer.State.InFiveSecondRule, ScreenOffTimer.getInstance().getState());
        ScreenOffTimer.getInstance().schedule(APP, true);

        screen(Intent.ACTION_SCREEN_OFF);

        Intent lockScreen = shadowApp.getNextStartedActivity();
        assertEquals(KeyguardDismissActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertFalse(lockScreen.getBooleanExtra("screen_off_extra", false));
        assertTrue(startedServices().contains(LSOS.class.getName()));
        assertNull(shadowApp.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(new ComponentName(APP, APP + ".Main"), shadowApp.getNextStartedActivity().getComponent());
        assertEquals(ScreenOffTimer.State.Clear, ScreenOffTimer.getInstance().getState());
    }
}
