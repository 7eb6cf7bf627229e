package com.prinera.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.scoring.BoostProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.core.AppScoreManager2;
import app.core.AppSettingsActivity;
import app.core.DeviceRegistrationTask;

import standin.StandInServer;

/**
 * The debug screen, opened from its settings entry: the ranking query, clearing the boosts and
 * the forced upload of the event log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class DebugActivityTest {

    private final AppDriver phone = new AppDriver();
    private boolean componentsEnabled;
    private DeviceRegistrationTask.RegistrationListener registration;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test (a phone would start a new process): the boosts
        // and the ranking are built again from this test's files and apps.
        BoostProvider.dispose();
        Field ranking = AppScoreManager2.class.getDeclaredField("instance");
        ranking.setAccessible(true);
        ranking.set(null, null);
    }

    @After
    public void tearDown() {
        if (componentsEnabled) {
            LSApplication.disableComponents();
        }
    }

    @Test
    public void theSettingsEntryOpensTheDebugScreen() {
        phone.launch(new Intent(phone.app, AppSettingsActivity.class));
        ListView list = (ListView) phone.top().findViewById(android.R.id.list);
        String key = phone.app.getString(R.string.button_debugging_key);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                position = i;
            }
        }
        assertTrue("no debugging entry in the settings", position >= 0);

        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        phone.run(100);
        assertEquals(DebugActivity.class, phone.top().getClass());
    }

    @Test
    public void theQueryButtonShowsTheRankedAppsOfTheContext() {
        install("com.google.android.gm", "Mail");
        install("com.twitter.android", "Chirp");
        phone.launch(new Intent(phone.app, DebugActivity.class));

        phone.tap(R.id.queryButton);

        // Only installed apps are listed, each with its score, best first.
        List<Float> scores = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String line : ((TextView) phone.view(R.id.queryResults)).getText().toString().split("\n")) {
            if (!line.startsWith(" ") && !line.isEmpty()) {
                int space = line.lastIndexOf(' ');
                names.add(line.substring(0, space));
                scores.add(Float.parseFloat(line.substring(space + 1)));
            }
        }
        // The built-in table ranks the mail app above the other in every context; lower is better.
        assertEquals(List.of("Mail", "Chirp"), names);
        assertTrue(scores.get(0) <= scores.get(1));
    }

    @Test
    public void clearBoostsEmptiesTheBoosts() {
        BoostProvider.getInstance().boost("com.twitter.android", Environment.Home);
        BoostProvider.getInstance().boost("com.google.android.gm", Environment.Work);
        phone.launch(new Intent(phone.app, DebugActivity.class));

        phone.tap(R.id.clearBoosts);

        assertFalse(BoostProvider.getInstance().hasBoosts(Environment.Home));
        assertFalse(BoostProvider.getInstance().hasBoosts(Environment.Work));
        // The stored boosts are cleared too.
        BoostProvider.dispose();
        assertFalse(BoostProvider.getInstance().hasBoosts(Environment.Home));
        assertFalse(BoostProvider.getInstance().hasBoosts(Environment.Work));
    }

    @Test
    public void forceUploadSendsTheEventLogToTheServer() throws Exception {
        StandInServer server = StandIns.server();
        // On a Wi-Fi network that allows background data.
        ConnectivityManager connectivity = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setBackgroundDataSetting(true);
        String deviceId = registerDevice();
        // Plugged in and full: uploads may run.
        phone.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
        phone.runServices(true);
        phone.launch(new Intent(phone.app, DebugActivity.class));
        // The query logs a debug event.
        phone.tap(R.id.queryButton);

        phone.tap(R.id.force_upload);

        assertTrue("no debug event reached the server", phone.waitFor(() -> server.getEvents().stream()
                .anyMatch(e -> e.deviceId.equals(deviceId) && e.json.contains("DEBUG_QUERY_EVENT")), 15000));
    }

    /** Registers this phone with the stand-in server as the set-up does, and starts the app's parts. */
    private String registerDevice() throws InterruptedException {
        String[] outcome = { null };
        // The task holds its listener weakly: the test keeps it in a field.
        registration = new DeviceRegistrationTask.RegistrationListener() {
            @Override
            public void onRegistered() {
                outcome[0] = "registered";
            }

            @Override
            public void onRegistrationError(String message) {
                outcome[0] = "error: " + message;
            }
        };
        new DeviceRegistrationTask(registration, DeviceRegistrationTask.NO_EMAIL_ADDRESS, null).execute();
        assertTrue(phone.waitFor(() -> outcome[0] != null, 15000));
        assertEquals("registered", outcome[0]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
        LSApplication.loadDeviceInfo(prefs);
        prefs.edit().putBoolean(phone.app.getString(R.string.PREF_COVER_SETUP_COMPLETE), true).commit();
        LSApplication.enableComponents();
        componentsEnabled = true;
        return LSApplication.deviceId;
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(phone.app.getPackageManager()).installPackage(info);
    }
}
