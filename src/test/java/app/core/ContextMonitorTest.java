package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.prinera.cover.LSApplication;
import com.prinera.cover.StartedApp;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.TimeReceiver;

/**
 * ContextMonitor, started with the program, joins the monitors' broadcasts to EnvironmentSupplier
 * and to the app ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextMonitorTest {

    private LSApplication app;
    private BusRecorder bus;

    @Before
    public void setUp() {
        app = StartedApp.start();
        bus = BusRecorder.register();
    }

    @After
    public void tearDown() {
        bus.unregister();
        StartedApp.stop();
        EnvironmentSupplier.getInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carBluetoothConnectingTurnsEnvironmentToDriving() {
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("My car");
        shadowOf(car).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, car));
        idle();

        List<EnvironmentChangeEvent> changes = bus.of(EnvironmentChangeEvent.class);
        assertEquals(EnvironmentSupplier.Environment.Driving, changes.get(changes.size() - 1).environment);
        EnvironmentSupplier supplier = EnvironmentSupplier.getInstance();
        assertEquals(EnvironmentSupplier.Environment.Driving, supplier.buildContextInfo().getOverridableEnvironment());
        // The device is known by its address under its name.
        assertEquals("My car", supplier.resolveDeviceName("00:11:22:33:44:55"));
    }

    @Test
    public void hourlyTimeAlarmProducesScoreSnapshot() {
        // The lock screen creates the ranking when it first shows.
        AppScoreManager.getInstance();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm hourly = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, hourly.interval);
        assertEquals(TimeReceiver.TIME_ALARM_ACTION, shadowOf(hourly.operation).getSavedIntent().getAction());

        shadowOf(alarms).fireAlarm(hourly);
        idle();

        List<ScoreSnapshot> snapshots = bus.of(ScoreSnapshot.class);
        assertEquals(1, snapshots.size());
        assertEquals(ContextChangedEvent.Cause.TIME, snapshots.get(0).changeEvent.cause);
    }
}
