package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import com.prinera.cover.Background;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.StandIns;
import com.prinera.cover.StartedApp;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.ui.settings.prefs.SettingsAddressPreference;

/**
 * Home and Work as the started program follows them: a place stored by the settings screens gets a
 * GeofenceMonitor, whose providers (proximity alerts, the Wi-Fi joined, passive fixes) vote, and
 * EnvironmentSupplier names the place the phone is inside. The device's geocoder has no backend
 * (NoGeocoderBackend), so addresses are geocoded by the maps stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    private static final String HOME_ADDRESS = "1 Market Street, San Francisco, CA, USA";
    private static final double HOME_LAT = 37.7936;
    private static final double HOME_LON = -122.3950;
    private static final String HOME = Environment.Home.toString();
    private static final String WORK = Environment.Work.toString();

    private LSApplication app;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        StandIns.maps();
        Background.install();
        app = (LSApplication) RuntimeEnvironment.getApplication();
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // LocationHelper keeps the LocationManager of the first context it saw, which in this JVM
        // may be an earlier test's; as in a fresh process, it looks up this application's.
        ReflectionHelpers.setField(LocationHelper.getInstance(), "locationManager", null);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The program's start; the places it finds stored get their monitors. */
    private static void start() throws InterruptedException {
        StartedApp.start();
        Background.finish();
        awaitSerialThread();
    }

    /** Waits for the work handed to the app's serial background thread, then runs its answer. */
    private static void awaitSerialThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.executeSerial(done::countDown);
        assertTrue("the serial background thread finished", done.await(10, TimeUnit.SECONDS));
        idle();
    }

    @After
    public void tearDown() {
        // The Wi-Fi receiver reports a network once; leave it reported as gone.
        leaveWifi();
        Background.finish();
        StartedApp.stop();
        EnvironmentSupplier.getInstance().destroy();
        // The context changes were queued for the event log, whose service these tests don't
        // run; the queue is static, so it would hand them to a later test.
        EventQueue.queue.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Environment environment() {
        return EnvironmentSupplier.getInstance().produceCurrentEnvironment().environment;
    }

    /**
     * The Home address as the address preference takes it after OK: geocoded on the app's serial
     * background thread, then stored through GeofenceManager.setLocation.
     */
    private void setHomeAddress(String address) throws InterruptedException {
        SettingsAddressPreference preference = new SettingsAddressPreference(app,
                Robolectric.buildAttributeSet().build());
        preference.setKey(app.getString(R.string.PREF_HOME_ADDRESS));
        new GeocodeTask(address, preference).startGeocode();
        awaitSerialThread();
    }

    /** A fix of the network provider, as the proximity monitor asks for one when a place starts. */
    private void networkFix(double lat, double lon) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        idle();
    }

    /**
     * The platform firing the place's proximity alert: its PendingIntent, filled in with the
     * entering flag, starts ProximityAlertService.
     */
    private void proximityAlert(String place, boolean entering) throws PendingIntent.CanceledException {
        ProximityMonitor monitor = (ProximityMonitor) GeofenceManager.getInstance().getEntry(place)
                .lookupProvider(PositionProvider.Method.PROXIMITY);
        shadowOf(app).clearStartedServices();
        monitor.createPendingIntent().send(app, 0,
                new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering));
        Intent started = shadowOf(app).getNextStartedService();
        IntentServiceController<ProximityAlertService> controller =
                Robolectric.buildIntentService(ProximityAlertService.class, started);
        controller.create().get().onHandleIntent(started);
        controller.destroy();
        idle();
    }

    private void enterHome() throws Exception {
        setHomeAddress(HOME_ADDRESS);
        networkFix(HOME_LAT + 0.001, HOME_LON);
        proximityAlert(HOME, true);
    }

    /** Work known by one saved network, as the Wi-Fi list of the Work screen stores it. */
    private static void setWorkWifi(String ssid) {
        GeofenceManager.getInstance().setWifiNetworks(WORK,
                Collections.singleton(new WifiNetwork(ssid)));
        idle();
    }

    /** The phone joins a Wi-Fi network: the system's broadcast to the app's Wi-Fi receiver. */
    private void joinWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        sendNetworkState(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED, bssid);
    }

    private void leaveWifi() {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(null);
        sendNetworkState(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED, null);
    }

    private void sendNetworkState(NetworkInfo.DetailedState detailed, NetworkInfo.State state, String bssid) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        Intent broadcast = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network);
        if (bssid != null) {
            broadcast.putExtra(WifiManager.EXTRA_BSSID, bssid);
        }
        app.sendBroadcast(broadcast);
        idle();
    }

    @Test
    public void homeSetByAddressAndEnteredProximityAlertGiveHome() throws Exception {
        start();
        assertEquals(Environment.Other, environment());

        enterHome();

        assertEquals(Environment.Home, environment());
    }

    @Test
    public void joiningASavedWifiNetworkOfWorkGivesWork() throws Exception {
        start();
        setWorkWifi("Office");
        assertEquals(Environment.Other, environment());

        joinWifi("Office", "00:11:22:33:44:01");

        assertEquals(Environment.Work, environment());
    }

    @Test
    public void leavingHomeAndWorkGivesOther() throws Exception {
        start();
        enterHome();
        setWorkWifi("Office");
        joinWifi("Office", "00:11:22:33:44:02");

        proximityAlert(HOME, false);
        assertEquals("still at Work", Environment.Work, environment());
        leaveWifi();

        assertEquals(Environment.Other, environment());
    }

    @Test
    public void passiveFixBesideHomeGivesHome() throws Exception {
        start();
        setHomeAddress(HOME_ADDRESS);
        shadowOf(app).clearStartedServices();

        // A network fix, as another app gets one, reaches the passive updates that the program's
        // start asked for (PassiveLocationReceiver.requestUpdates), through their PendingIntent.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(HOME_LAT + 0.0001);
        fix.setLongitude(HOME_LON + 0.0001);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        idle();
        Intent delivered = shadowOf(app).getNextStartedService();
        IntentServiceController<PassiveLocationReceiver> controller =
                Robolectric.buildIntentService(PassiveLocationReceiver.class, delivered);
        controller.create().get().onHandleIntent(delivered);
        controller.destroy();
        idle();

        assertEquals(Environment.Home, environment());
    }

    @Test
    public void addressTheGeocoderCannotFindStartsNoPlace() throws Exception {
        start();
        setHomeAddress("1 Nowhere Lane, Atlantis");

        assertNull(GeofenceManager.getInstance().getEntry(HOME));
        assertEquals("1 Nowhere Lane, Atlantis", GeoConfig.load(HOME).getAddress());
        assertEquals(Environment.Other, environment());
    }

    /**
     * A Home stored by an older version (the encrypted address and the names of its Wi-Fi
     * networks in the default preferences) is moved into the place store at the program's start;
     * its monitor geocodes the address through the stand-in, and the old Wi-Fi counts for Home.
     */
    @Test
    public void oldHomeSettingsAreMovedIntoAPlaceAtStart() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.PREF_HOME_ADDRESS),
                        StringCipher.encrypt(DeviceRegistrationTask.clientKey, HOME_ADDRESS))
                .putString(app.getString(R.string.PREF_HOME_LOCATION),
                        StringCipher.encrypt(DeviceRegistrationTask.clientKey, "[\"HomeNet\"]"))
                .commit();

        start();

        GeoConfig home = GeofenceManager.getInstance().getGeoConfig(HOME);
        assertEquals(HOME_ADDRESS, home.getAddress());
        assertEquals(HOME_LAT, home.getLatLong().lat, 1e-6);
        joinWifi("HomeNet", "00:11:22:33:44:03");
        assertEquals(Environment.Home, environment());
    }
}
