package com.prinera.cover.logging.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.prinera.cover.Background;
import com.prinera.cover.LSApplication;
import com.prinera.cover.StandIns;
import com.prinera.cover.l.event.serializable.WelcomeTourStepCompleted;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.core.DeviceRegistrationTask;
import app.core.EventBusHelper;
import app.core.NetworkMonitor;
import standin.StandInServer;

/**
 * Event logging and upload: an event posted on the bus is queued, stored encrypted by
 * EventLoggingService, packed on a flush and uploaded by EventUploadService to the server, which
 * decrypts it; the upload's rules (network, battery) and a refused signature.
 */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        Background.install();
        context = LSApplication.context;
        new DeviceRegistrationTask(null, DeviceRegistrationTask.NO_EMAIL_ADDRESS, null).execute();
        Background.finish();
        LSApplication.loadDeviceInfo(PreferenceManager.getDefaultSharedPreferences(context));
        assertNotNull(LSApplication.deviceId);
        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        setWifi(true);
    }

    private void setBattery(int percent, int status) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        NetworkMonitor.getInstance().start();
    }

    /** Posts an event as the app does, lets the services store it, then flushes. */
    private String postAndFlush() {
        String step = "step-" + UUID.randomUUID();
        EventBusHelper.post(new WelcomeTourStepCompleted(step));
        StartedServices.run();
        EventLoggingService.requestFlush();
        StartedServices.run();
        Background.finish();
        return step;
    }

    private List<StandInServer.ReceivedEvent> received(String step) {
        List<StandInServer.ReceivedEvent> found = new ArrayList<>();
        for (StandInServer.ReceivedEvent event : server.getEvents()) {
            if (step.equals(event.fields.get("stepName"))) {
                found.add(event);
            }
        }
        return found;
    }

    private int waitingFiles() {
        File[] files = new File(context.getFilesDir(), EventUploadService.UPLOAD_DIR).listFiles();
        return files == null ? 0 : files.length;
    }

    private void uploadAgain() {
        context.startService(new Intent(context, EventUploadService.class));
        StartedServices.run();
        Background.finish();
    }

    @Test
    public void aPostedEventReachesTheServerAfterAFlush() {
        String step = postAndFlush();

        List<StandInServer.ReceivedEvent> events = received(step);
        assertEquals(1, events.size());
        assertEquals(LSApplication.deviceId, events.get(0).deviceId);
        assertEquals("WELCOME_TOUR_STEP_COMPLETED", events.get(0).fields.get("eventType"));
        assertEquals(0, waitingFiles());
    }

    @Test
    public void theUploadWaitsForANetworkAndTwentyPercentBattery() {
        setWifi(false);
        String step = postAndFlush();
        assertEquals(0, received(step).size());
        assertEquals(1, waitingFiles());

        setWifi(true);
        setBattery(19, BatteryManager.BATTERY_STATUS_CHARGING);
        uploadAgain();
        assertEquals(0, received(step).size());
        assertEquals(1, waitingFiles());

        setBattery(20, BatteryManager.BATTERY_STATUS_CHARGING);
        uploadAgain();
        assertEquals(1, received(step).size());
        assertEquals(0, waitingFiles());
    }

    @Test
    public void aRefusedSignatureKeepsTheFileForTheNextRun() {
        String secret = LSApplication.deviceSecret;
        LSApplication.deviceSecret = "not-" + secret;
        String step = postAndFlush();
        assertEquals(0, received(step).size());
        assertEquals(1, waitingFiles());

        LSApplication.deviceSecret = secret;
        uploadAgain();
        assertEquals(1, received(step).size());
        assertEquals(0, waitingFiles());
    }
}
