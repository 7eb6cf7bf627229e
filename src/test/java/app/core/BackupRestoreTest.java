package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.prinera.cover.AppScore;
import com.prinera.cover.Background;
import com.prinera.cover.LSApplication;
import com.prinera.cover.R;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.StandIns;
import com.prinera.cover.logging.service.EventUploadService;
import com.prinera.cover.logging.service.StartedServices;
import com.prinera.cover.scoring.CtrRanker;
import com.prinera.cover.scoring.PackageFilter;
import com.prinera.cover.ui.settings.SettingsHelpActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/**
 * Backup and restore: EventUploadService backs the app up once a day (BackupTask); on another
 * install the help screen finds that backup by the account's e-mail and restores it
 * (SettingsHelpActivity → AuthTokenTask → RestoreInfoTask → RestoreConfirmListener → OK →
 * BackupCallbacks → AppRestorer).
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private static final String EMAIL = "backup-owner@example.com";
    private static final String TOKEN = "token-backup-owner";
    private static final String RANKER = "ctr-backup-test";
    private static final String APP = "com.example.mail";

    private StandInServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        server.addAccount(EMAIL, TOKEN);
        Background.install();
        context = LSApplication.context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account(EMAIL, WelcomeEmailActivity.googleAccountType);
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, ServerEndpoints.SERVER_CLIENT_ID, TOKEN);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkMonitor.getInstance().start();
    }

    /** What the welcome tour leaves: the e-mail it registered with, and the device's id and secret. */
    private void install() {
        prefs.edit().putString("pref_registration_email",
                StringCipher.encrypt(DeviceRegistrationTask.clientKey, EMAIL)).commit();
        new DeviceRegistrationTask(null, EMAIL, TOKEN).execute();
        Background.finish();
        LSApplication.loadDeviceInfo(prefs);
        assertNotNull(LSApplication.deviceId);
    }

    private void uninstall() {
        for (String name : BackupPaths.preferenceNames(context)) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        for (File file : context.getFilesDir().listFiles()) {
            file.delete();
        }
        BackupPaths.getBackupFile(false).delete();
    }

    private static int runsOf(String app) {
        CtrRanker ranker = CtrRanker.loadFromDiskOrCreate(RANKER, new RankerConfig(0, 10, false));
        return ranker.rank(null).containsKey(app) ? ranker.rank(null).get(app).launchCount : 0;
    }

    @Test
    public void appsHiddenInTheBackupAreLeftOutOfTheRankingAfterTheRestore() {
        String[] hidden = {"com.example.maps", "com.example.notes"};
        ScoringFixtures.installApps(APP, hidden[0], hidden[1]);
        for (String app : hidden) {
            PackageFilter.getInstance().hide(app);
        }
        PackageFilter.getInstance().archiveToFileJson();
        assertTrue(BackupPaths.backupLocal(false));

        // A new install, which has loaded its empty hidden list.
        for (File file : context.getFilesDir().listFiles()) {
            file.delete();
        }
        PackageFilter.dispose();
        assertFalse(PackageFilter.getInstance().isHidden(hidden[0]));

        assertTrue(AppRestorer.performRestore(false));
        List<String> ranked = new ArrayList<>();
        for (AppScore score : AppScoreManager.getInstance().produceOnDemand().scores) {
            ranked.add(score.pkgName);
        }
        assertTrue(ranked.contains(APP));
        assertFalse(ranked.contains(hidden[0]) || ranked.contains(hidden[1]));
    }

    @Test
    public void aDailyBackupIsFoundByEmailAndRestoredIntoANewInstall() {
        install();
        String homeKey = context.getString(R.string.PREF_HOME_ADDRESS);
        prefs.edit().putString(homeKey, "1 Main Street").commit();
        CtrRanker ranker = CtrRanker.loadFromDiskOrCreate(RANKER, new RankerConfig(0, 10, false));
        ranker.addLockscreenRunApp(APP, null);
        ranker.archiveJson();
        String firstDevice = LSApplication.deviceId;
        SharedPreferences lastUse = context.getSharedPreferences(EventUploadService.PREFS_NAME, 0);
        lastUse.edit().putLong("pref_bck_lu", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();

        long start = System.currentTimeMillis();
        context.startService(new Intent(context, EventUploadService.class));
        StartedServices.run();
        Background.finish();

        assertTrue(lastUse.getLong("pref_bck_lu", 0) >= start);
        boolean backedUp = false;
        for (StandInServer.Backup backup : server.getBackups()) {
            backedUp |= backup.deviceId.equals(firstDevice);
        }
        assertTrue(backedUp);

        uninstall();
        install();
        String secondDevice = prefs.getString("pref_device_id", null);
        assertNull(prefs.getString(homeKey, null));
        assertEquals(0, runsOf(APP));

        SettingsHelpActivity help = Robolectric.buildActivity(SettingsHelpActivity.class).setup().get();
        Preference restore = help.findPreference(help.getString(R.string.button_restore_key));
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);
        Background.finish();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Background.finish();

        assertEquals("1 Main Street", prefs.getString(homeKey, null));
        assertEquals(1, runsOf(APP));
        assertEquals(secondDevice, prefs.getString("pref_device_id", null));
    }
}
