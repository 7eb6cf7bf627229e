package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent.DismissAction;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Apps launched from the lock screen are counted into the click-through ranking of the
 * environment, which is archived and loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenLaunchTest {

    private static final String NEWS = "com.example.news";
    private static final String CAMERA = "com.example.camera";

    @Before
    public void setUp() {
        ScoringFixtures.freshModels();
        ScoringFixtures.installApps(NEWS, CAMERA);
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Home);
        // The program's start of the bus listeners, among them the launch tracker.
        ListenerHub.enable();
    }

    @After
    public void tearDown() {
        ListenerHub.disable();
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Other);
    }

    private static void dismiss(DismissAction action, String packageName) {
        EventBusHelper.post(new LockScreenDismissEvent(action, packageName));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, AppScore> ctrRanking() {
        AppRunContextInfo home = EnvironmentSupplier.getInstance().buildContextInfo();
        return AppScoreManager2.getInstance().ctrRankers.rank(home);
    }

    @Test
    public void threeLaunchesRaiseTheAppAndSurviveAnArchiveAndReload() {
        dismiss(DismissAction.APP_LAUNCH, CAMERA);
        for (int i = 0; i < 3; i++) {
            dismiss(DismissAction.APP_LAUNCH, NEWS);
        }

        Map<String, AppScore> ranking = ctrRanking();
        // A lower score ranks higher.
        assertTrue(ranking.get(NEWS).score < ranking.get(CAMERA).score);
        float newsScore = ranking.get(NEWS).score;

        // Archived, dropped and loaded from the files again.
        AppScoreManager2.getInstance().release();
        Map<String, AppScore> reloaded = ctrRanking();
        assertEquals(newsScore, reloaded.get(NEWS).score, 0.001f);

        // The run history came back too: the next launch counts on from three.
        dismiss(DismissAction.APP_LAUNCH, NEWS);
        assertEquals(4, ctrRanking().get(NEWS).launchCount);
    }

    @Test
    public void onlyAppLaunchesAreCounted() {
        dismiss(DismissAction.UNCOVER, NEWS);
        dismiss(DismissAction.APP_LAUNCH, "");

        assertTrue(ctrRanking().isEmpty());
    }
}
