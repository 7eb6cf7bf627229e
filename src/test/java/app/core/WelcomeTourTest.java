package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.prinera.cover.AppDriver;
import com.prinera.cover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The welcome tour of a first launch: the launcher opens StartupActivity, which shows the
 * slideshow; the tour's buttons and practice gestures lead to the e-mail step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public class WelcomeTourTest {

    private final AppDriver phone = new AppDriver();

    @Test
    public void firstLaunchWalksTheTourToTheEmailStep() {
        phone.launch(phone.launcherIntent());
        assertTop(WelcomeSlideshowActivity.class);

        phone.run(3000);
        phone.tap(R.id.nextButton);
        assertTop(WelcomeTourActivity.class);

        // The live training: slide the lock screen open, tap it, fling the app up, then slide in
        // the app tray from one app to the other.
        phone.run(12000);
        phone.drag(R.id.gmailIcon, 150, 0);
        phone.run(4000);
        phone.tap(R.id.newLockscreen_fg);
        phone.run(4000);
        phone.drag(R.id.newLSApp1, 0, -100);
        phone.run(8000);
        phone.drag(R.id.trayCircle, R.id.trayTwitter);
        phone.run(3000);
        assertTop(TrainingTourActivity.class);

        // The training slides end by showing the button.
        phone.run(14000);
        phone.tap(R.id.nextButton);
        assertTop(WelcomeEmailActivity.class);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(phone.app)
                .getBoolean(phone.app.getString(R.string.PREF_WELCOME_TRAINING_DONE), false));
    }

    private void assertTop(Class<?> expected) {
        assertEquals(expected, phone.top().getClass());
    }
}
