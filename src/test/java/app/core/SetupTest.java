package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinera.cover.AppDriver;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.StandIns;
import com.prinera.cover.ui.o.LSOS;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/**
 * Setting up after the tour: the e-mail step, sign-in and registration with the app's server (the
 * stand-in), the last step, and the launches after setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class SetupTest {

    private static final long WAIT_MS = 15000;

    private final AppDriver phone = new AppDriver();
    private StandInServer server;
    private SharedPreferences prefs;
    private String email;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
        // The tour was seen: the launch opens the e-mail step.
        prefs.edit().putBoolean(phone.app.getString(R.string.PREF_WELCOME_TRAINING_DONE), true).commit();

        String id = UUID.randomUUID().toString().substring(0, 8);
        email = "ann." + id + "@example.com";
        token = "token-" + id;
        Account account = new Account(email, WelcomeEmailActivity.googleAccountType);
        AccountManager accounts = AccountManager.get(phone.app);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, ServerEndpoints.SERVER_CLIENT_ID, token);
    }

    /** Ends what a registration started, as the process's end would (the app's statics outlive a test). */
    @After
    public void tearDown() {
        if (prefs.getBoolean(phone.app.getString(R.string.PREF_COVER_SETUP_COMPLETE), false)) {
            LSApplication.disableComponents();
        }
    }

    @Test
    public void registeringWithAnAccountCompletesSetupAndTheNextLaunchStartsTheOverlay() throws Exception {
        server.addAccount(email, token);
        phone.launch(phone.launcherIntent());
        assertTop(WelcomeEmailActivity.class);

        phone.tap(R.id.nextButton);
        assertTrue(phone.waitFor(() -> phone.top() instanceof WelcomeCompleteActivity, WAIT_MS));

        StandInServer.Device device = registeredDevice();
        assertEquals(email, device.email);
        assertTrue(prefs.getBoolean(phone.app.getString(R.string.PREF_COVER_SETUP_COMPLETE), false));
        assertEquals(device.id, LSApplication.deviceId);

        // The last step starts the overlay; so does every launch from now on.
        phone.tap(R.id.nextButton);
        assertNull(phone.top());
        assertStartedOverlay();

        phone.startedServices.clear();
        int activitiesBefore = phone.startedActivities.size();
        phone.launch(phone.launcherIntent());
        assertNull(phone.top());
        assertEquals(activitiesBefore + 1, phone.startedActivities.size());
        assertStartedOverlay();
    }

    @Test
    public void afterRegistrationTheServersColdStartTableRanksTheInstalledApps() throws Exception {
        OverlayFixture device = new OverlayFixture();
        server.addAccount(email, token);
        phone.launch(phone.launcherIntent());
        phone.tap(R.id.nextButton);
        assertTrue(phone.waitFor(() -> phone.top() instanceof WelcomeCompleteActivity, WAIT_MS));
        try {
            // The first lock screen after set-up fetches the table; the next one ranks from it.
            device.startOverlay(LSOS.START_MODE_SHOW);
            ScoringFixtures.await("the cold-start table", AppScoreManager2.getInstance().coldstartRanker::hasServerData);
            device.service.hideOverlay(false);
            LSOS.startOverlay(LSOS.START_MODE_DEFAULT);
            OverlayFixture.idle();
            device.window = LSOS.getOverlayWindow(device.service);
            device.awaitContent();

            List<String> shown = device.shownPackages();
            assertEquals(RotationOwner.APP_ICONS_PER_PAGE, shown.size());
            assertTrue(Arrays.asList(OverlayFixture.APPS).containsAll(shown));
        } finally {
            device.stop();
        }
    }

    @Test
    public void dontSaveRegistersWithoutAnEmail() throws Exception {
        phone.launch(phone.launcherIntent());
        Spinner spinner = (Spinner) phone.view(R.id.emailSelectionSpinner);
        spinner.setSelection(spinner.getCount() - 1);
        phone.run(100);

        phone.tap(R.id.nextButton);
        assertTrue(phone.waitFor(() -> phone.top() instanceof WelcomeCompleteActivity, WAIT_MS));
        assertNull(registeredDevice().email);
    }

    @Test
    public void failedRegistrationShowsTheErrorAndRetryRunsItAgain() throws Exception {
        // The server does not know the account's token yet: it refuses the registration.
        phone.launch(phone.launcherIntent());
        phone.tap(R.id.nextButton);
        TextView error = (TextView) phone.top().findViewById(R.id.settingUpError);
        assertTrue(phone.waitFor(error::isShown, WAIT_MS));
        assertEquals(phone.app.getString(R.string.general_error_googleauth), error.getText().toString());
        assertFalse(prefs.getBoolean(phone.app.getString(R.string.PREF_COVER_SETUP_COMPLETE), false));

        server.addAccount(email, token);
        phone.tap(R.id.retryButton);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(phone.waitFor(() -> phone.top() instanceof WelcomeCompleteActivity, WAIT_MS));
        assertEquals(email, registeredDevice().email);
    }

    /** The device that the app registered, found by the id it stored. */
    private StandInServer.Device registeredDevice() {
        String deviceId = StringCipher.decrypt(DeviceRegistrationTask.clientKey, prefs.getString("pref_device_id", null));
        StandInServer.Device device = server.getDevice(deviceId);
        if (device == null) {
            throw new AssertionError("the server has no device " + deviceId);
        }
        return device;
    }

    private void assertStartedOverlay() {
        assertTrue(phone.startedServices.stream()
                .anyMatch(intent -> LSOS.class.getName().equals(intent.getComponent().getClassName())));
    }

    private void assertTop(Class<?> expected) {
        assertEquals(expected, phone.top().getClass());
    }
}
