package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.R;
import com.prinera.cover.ScoringFixtures;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.l.event.serializable.ContextChangedEvent.Cause;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.scoring.PackageFilter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A change of the context gives the lock screen a new snapshot of the ranked apps: the user's
 * boosts and drops move apps, hidden apps are left out, the music app has its slot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSnapshotTest {

    /** Ranked in this order: each app was run once more than the next. */
    private static final String[] APPS = new String[10];

    static {
        for (int i = 0; i < APPS.length; i++) {
            APPS[i] = "com.example.app" + i;
        }
    }

    private final SnapshotListener snapshots = new SnapshotListener();

    /** Stands for the lock screen, which takes the snapshots from the bus. */
    public static class SnapshotListener {
        ScoreSnapshot last;

        @Subscribe
        public void onAppScoresChanged(ScoreSnapshot snapshot) {
            last = snapshot;
        }
    }

    @Before
    public void setUp() {
        ScoringFixtures.freshModels();
        ScoringFixtures.installApps(APPS);
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Home);
        AppRunContextInfo home = EnvironmentSupplier.getInstance().buildContextInfo();
        for (int i = 0; i < APPS.length; i++) {
            for (int run = 0; run < 12 - i; run++) {
                AppScoreManager2.getInstance().recordNaiveRun(APPS[i], home);
            }
        }
        // The lock screen takes its first snapshot when it shows; from then on changes come by bus.
        AppScoreManager.getInstance().produceOnDemand();
        EventBusHelper.register(snapshots);
    }

    @After
    public void tearDown() {
        EventBusHelper.unregister(snapshots);
        EnvironmentSupplier.getInstance().overrideEnvironment(Environment.Other);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> postChange(ContextChangedEvent change) {
        snapshots.last = null;
        EventBusHelper.post(change);
        idle();
        return packages(snapshots.last);
    }

    private static List<String> packages(ScoreSnapshot snapshot) {
        List<String> packages = new ArrayList<>();
        for (AppScore score : snapshot.scores) {
            packages.add(score.pkgName);
        }
        return packages;
    }

    /** The long-press popup over an app icon of the lock screen. */
    private static BoostPopup popupOver(int iconId, String packageName) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View icon = new View(activity);
        icon.setId(iconId);
        page.addView(icon, 60, 60);
        activity.setContentView(page);
        idle();

        BoostPopup popup = new BoostPopup();
        popup.setListener(new BoostPopupListener(null));
        popup.show(icon, packageName, null);
        return popup;
    }

    private void click(View button) {
        snapshots.last = null;
        button.performClick();
        idle();
    }

    @Test
    public void aContextChangePostsTheRankedAppsOfTheEnvironment() {
        ContextChangedEvent change = new ContextChangedEvent(Cause.TIME);

        assertEquals(Arrays.asList(APPS), postChange(change));
        assertSame(change, snapshots.last.changeEvent);
        assertEquals(Environment.Home, snapshots.last.environment);
    }

    @Test
    public void aBoostMovesTheAppUpByItsOffsetAndADropThenNeutralizesIt() {
        BoostPopup popup = popupOver(R.id.app_icon_2, APPS[8]);
        click(popup.boostButton);

        // A first boost is worth six slots.
        assertEquals(2, packages(snapshots.last).indexOf(APPS[8]));
        assertFalse(popup.isShowing());

        popup = popupOver(R.id.app_icon_2, APPS[8]);
        click(popup.dropButton);
        assertEquals(8, packages(snapshots.last).indexOf(APPS[8]));
    }

    @Test
    public void aDropMovesTheAppDownByItsOffset() {
        BoostPopup popup = popupOver(R.id.app_icon_1, APPS[1]);
        click(popup.dropButton);

        assertEquals(7, packages(snapshots.last).indexOf(APPS[1]));
    }

    @Test
    public void aHiddenAppNeverAppears() {
        PackageFilter.getInstance().hide(APPS[0]);
        ContextChangedEvent music = new ContextChangedEvent(Cause.MUSIC);
        music.putStringExtra(ContextChangedEvent.EXTRA_MUSIC_APP_PACKAGENAME, APPS[0]);

        assertFalse(postChange(music).contains(APPS[0]));
        assertFalse(packages(AppScoreManager.getInstance().produceDrawer()).contains(APPS[0]));
    }

    @Test
    public void theMusicAppTakesTheLastSlotOfTheFirstPage() {
        ContextChangedEvent music = new ContextChangedEvent(Cause.MUSIC);
        music.putStringExtra(ContextChangedEvent.EXTRA_MUSIC_APP_PACKAGENAME, APPS[9]);

        assertEquals(5, postChange(music).indexOf(APPS[9]));
        assertEquals(AppScore.ResultType.MUSIC_APP, snapshots.last.scores.get(5).getResultType());
    }
}
