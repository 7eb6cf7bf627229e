package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prinera.cover.DebugActivity;
import com.prinera.cover.l.event.serializable.LockScreenRecoverEvent;
import com.prinera.cover.ui.o.LSOS;
import com.prinera.cover.ui.settings.SettingsDrivingActivity;
import com.prinera.cover.ui.settings.SettingsHelpActivity;
import com.prinera.cover.ui.settings.SettingsHiddenAppsActivity;
import com.prinera.cover.ui.settings.SettingsHomeActivity;
import com.prinera.cover.ui.settings.SettingsOutActivity;
import com.prinera.cover.ui.settings.SettingsUserprefsActivity;
import com.prinera.cover.ui.settings.SettingsWorkActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The top-level settings screen and the way back from the screens to the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNavigationTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachTopLevelEntryOpensItsScreen() {
        AppSettingsActivity settings = Robolectric.setupActivity(AppSettingsActivity.class);
        // In the order of R.xml.preferences; null is the share entry.
        List<Class<? extends Activity>> screens = Arrays.asList(SettingsHomeActivity.class,
                SettingsWorkActivity.class, SettingsOutActivity.class, SettingsDrivingActivity.class,
                SettingsUserprefsActivity.class, SettingsHiddenAppsActivity.class, SettingsHelpActivity.class,
                null, DebugActivity.class);
        assertEquals(screens.size(), settings.getListView().getAdapter().getCount());

        for (int i = 0; i < screens.size(); i++) {
            settings.getListView().performItemClick(null, i, i);
            Intent opened = shadowOf(settings).getNextStartedActivity();
            if (screens.get(i) == null) {
                assertNull("the share entry opens no screen", opened);
                AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue("the share entry opens the share dialog", share.isShowing());
                continue;
            }
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens.get(i), opened).setup().get();
            assertFalse(screens.get(i).getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void backFromScreenOpenedByOverlayRestartsOverlay() {
        Intent fromOverlay = new Intent(context, SettingsDrivingActivity.class)
                .putExtra(BaseSettingsActivity.EXTRA_RETURN_TO_LOCK_SCREEN, true);
        SettingsDrivingActivity screen = Robolectric.buildActivity(SettingsDrivingActivity.class, fromOverlay)
                .setup().get();
        screen.onBackPressed();

        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(overlay);
        assertEquals(LSOS.class.getName(), overlay.getComponent().getClassName());
        assertEquals(3, overlay.getIntExtra(LSOS.EXTRA_TA_START_MODE, -1));
        assertTrue(screen.isFinishing());

        SettingsDrivingActivity fromSettings = Robolectric.setupActivity(SettingsDrivingActivity.class);
        fromSettings.onBackPressed();
        assertNull("opened from the settings, back only closes the screen",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void lockScreenRecoveryClosesTheScreen() {
        SettingsOutActivity screen = Robolectric.setupActivity(SettingsOutActivity.class);
        EventBusHelper.getBus().post(new LockScreenRecoverEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
