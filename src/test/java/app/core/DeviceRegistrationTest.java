package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prinera.cover.Background;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.StandIns;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The welcome tour's setting-up step: it gets a sign-in token for the stored e-mail from the
 * account service and registers the device with the server (SettingUpActivity → AuthTokenTask →
 * DeviceRegistrationTask → LSApplication.loadDeviceInfo); the help screen removes that e-mail
 * from the server again (DeleteEmailListener → AuthTokenTask → RegistrationTask).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    private StandInServer server;
    private SharedPreferences prefs;
    private AccountManager accounts;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        Background.install();
        prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        accounts = AccountManager.get(LSApplication.context);
    }

    /** Stores the e-mail as the tour's e-mail step does and adds its account to the device. */
    private Account signIn(String email) {
        prefs.edit().putString("pref_registration_email",
                StringCipher.encrypt(DeviceRegistrationTask.clientKey, email)).commit();
        Account account = new Account(email, WelcomeEmailActivity.googleAccountType);
        shadowOf(accounts).addAccount(account);
        return account;
    }

    private SettingUpActivity runSetup() {
        SettingUpActivity activity = Robolectric.buildActivity(SettingUpActivity.class).setup().get();
        Background.finish();
        return activity;
    }

    /**
     * A registered device starts the app's components, singletons that outlive this test's
     * application: stop them as the app does, leaving the tour's components running as after every
     * start.
     */
    @After
    public void stopComponents() {
        if (LSApplication.deviceId != null) {
            LSApplication.disableComponents();
            TourManager.getInstance().restart();
        }
    }

    private static String errorShown(SettingUpActivity activity) {
        TextView error = activity.findViewById(R.id.settingUpError);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void registersTheDeviceAndStoresItsIdAndSecret() {
        String email = "reg-ok@example.com";
        accounts.setAuthToken(signIn(email), ServerEndpoints.SERVER_CLIENT_ID, "token-ok");
        server.addAccount(email, "token-ok");

        SettingUpActivity activity = runSetup();

        assertNull(errorShown(activity));
        assertNotNull(LSApplication.deviceId);
        StandInServer.Device device = server.getDevice(LSApplication.deviceId);
        assertNotNull(device);
        assertEquals(email, device.email);
        assertEquals(device.secret, LSApplication.deviceSecret);
        // Stored encrypted, and read back the same way on the next start.
        assertNotEquals(device.id, prefs.getString("pref_device_id", null));
        LSApplication.deviceId = null;
        LSApplication.deviceSecret = null;
        LSApplication.loadDeviceInfo(prefs);
        assertEquals(device.id, LSApplication.deviceId);
        assertEquals(device.secret, LSApplication.deviceSecret);
    }

    @Test
    public void theHelpScreenRemovesTheRegisteredEmailFromTheServer() {
        String email = "reg-remove@example.com";
        accounts.setAuthToken(signIn(email), ServerEndpoints.SERVER_CLIENT_ID, "token-remove");
        server.addAccount(email, "token-remove");
        runSetup();
        StandInServer.Device device = server.getDevice(LSApplication.deviceId);
        assertEquals(email, device.email);

        SettingsHelpActivity help = Robolectric.buildActivity(SettingsHelpActivity.class).setup().get();
        Preference delete = help.findPreference(help.getString(R.string.button_delete_email_key));
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Background.finish();

        assertNull(device.email);
        assertEquals("NO_EMAIL", prefs.getString("pref_registration_email", null));
        assertFalse(delete.isEnabled());
    }

    @Test
    public void aRefusedTokenReachesTheScreenAsTheSignInError() {
        String email = "reg-refused@example.com";
        accounts.setAuthToken(signIn(email), ServerEndpoints.SERVER_CLIENT_ID, "token-stale");
        server.addAccount(email, "token-current");
        int before = server.getDevices().size();

        SettingUpActivity activity = runSetup();

        assertEquals(activity.getString(R.string.general_error_googleauth), errorShown(activity));
        assertEquals(before, server.getDevices().size());
    }

    @Test
    public void withoutATokenTheAccountServiceAsksTheUserAndNothingIsSent() {
        String email = "reg-notoken@example.com";
        signIn(email);
        shadowOf(accounts).addAuthenticator(WelcomeEmailActivity.googleAccountType);
        server.addAccount(email, "token-not-yet-granted");
        int before = server.getDevices().size();

        SettingUpActivity activity = runSetup();

        assertEquals(600614, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(errorShown(activity));
        assertEquals(before, server.getDevices().size());
        assertNull(LSApplication.deviceId);
    }
}
