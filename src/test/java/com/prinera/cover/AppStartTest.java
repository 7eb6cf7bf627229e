package com.prinera.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import app.core.BusRecorder;
import app.core.EventBusHelper;
import app.core.HomeButtonPressEvent;
import app.core.ScreenOffTimer;
import app.core.ScreenPowerReceiver;
import app.core.TourManager;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.BluetoothReceiver;
import com.prinera.cover.monitor.TimeReceiver;
import com.prinera.cover.ui.o.LSOS;

/**
 * The program's start: LSApplication switches the app's components on once the device is set up,
 * disableComponents switches them off again, the prebird preference keeps them off, and the boot
 * receiver brings the lock screen up after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private LSApplication app;
    private BusRecorder bus;
    private boolean started;

    @Before
    public void setUp() {
        app = (LSApplication) RuntimeEnvironment.getApplication();
        bus = BusRecorder.register();
    }

    @After
    public void tearDown() {
        if (started) {
            StartedApp.stop();
        }
        bus.unregister();
    }

    private void start() {
        StartedApp.start();
        started = true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int enabledSetting(Class<?> component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }

    private boolean screenReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == ScreenPowerReceiver.getInstance()) {
                return true;
            }
        }
        return false;
    }

    private boolean hourlyAlarmSet() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (TimeReceiver.TIME_ALARM_ACTION.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Plugs headphones in; the started ContextMonitor turns that into a context change. */
    private void plugHeadphones() {
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
    }

    @Test
    public void startWithCredentialsAndSetupCompleteEnablesComponents() {
        start();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, enabledSetting(BluetoothReceiver.class));
        assertTrue(screenReceiverRegistered());
        assertTrue(hourlyAlarmSet());
        plugHeadphones();
        assertEquals(ContextChangedEvent.Cause.HEADPHONE, bus.of(ContextChangedEvent.class).get(0).cause);
    }

    @Test
    public void disableComponentsUndoesEachStarter() {
        start();
        shadowOf(app).clearStartedServices();

        LSApplication.disableComponents();
        TourManager.getInstance().stop();
        started = false;
        idle();

        // ReceiverManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, enabledSetting(BluetoothReceiver.class));
        // FeatureController: screen receiver, hourly alarm, headphones through ContextMonitor
        assertFalse(screenReceiverRegistered());
        assertFalse(hourlyAlarmSet());
        plugHeadphones();
        assertTrue(bus.of(ContextChangedEvent.class).isEmpty());
        // MonitorHub: a home press no longer starts the five-second rule
        EventBusHelper.getBus().post(new HomeButtonPressEvent());
        assertEquals(ScreenOffTimer.State.Clear, ScreenOffTimer.getInstance().getState());
        // ServiceCoordinator: logged events no longer go to the logging service
        EventBusHelper.getBus().post(new ContextChangedEvent(ContextChangedEvent.Cause.TIME));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootWithScreenOnStartsTheLockScreen() {
        start();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service != null && !service.getComponent().getClassName().equals(LSOS.class.getName()));
        assertNotNull(service);
        assertEquals(LSOS.START_MODE_SHOW, service.getIntExtra(LSOS.EXTRA_TA_START_MODE, -1));
    }

    @Test
    public void prebirdDisabledStartsNothing() {
        StartedApp.seedSetupComplete(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.PREF_PREBIRD_ENABLED), false).commit();

        app.onCreate();
        idle();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, enabledSetting(BluetoothReceiver.class));
        assertFalse(screenReceiverRegistered());
        assertFalse(hourlyAlarmSet());
    }
}
