package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.common.collect.ImmutableList;
import com.prinera.cover.AppRunContextInfo;
import com.prinera.cover.AppScore;
import com.prinera.cover.boost.BoostRequest;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.ASBE;
import com.prinera.cover.monitor.EnvironmentSupplier.Environment;
import com.prinera.cover.monitor.EnvironmentSupplier;
import com.prinera.cover.scoring.AppBoost;
import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

/**
 * Turns context changes into score snapshots for the lock screen and the app drawer: the ranked
 * apps of AppScoreManager2 without hidden apps, moved by the user's boosts and drops, with the
 * music app in the last slot of the first page. Also keeps the recently run apps.
 */
public class AppScoreManager {
    private static final String TAG = AppScoreManager.class.getName();

    /** The last slot of the first page, where the lock screen shows the music controls. */
    private static final int MUSIC_SLOT = 5;

    private static AppScoreManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Recently run packages, the latest first. */
    private final List<String> recentApps = ListFactory.newList();

    private AppScoreManager() {
    }

    public static synchronized AppScoreManager getInstance() {
        if (instance == null) {
            instance = new AppScoreManager();
            EventBusHelper.register(instance);
        }
        return instance;
    }

    @Subscribe
    public void onContextChanged(ContextChangedEvent event) {
        EventBusHelper.post(produce(event));
    }

    public ScoreSnapshot produceOnDemand() {
        return produce(new ContextChangedEvent(ContextChangedEvent.Cause.ON_DEMAND_PRODUCER));
    }

    public ScoreSnapshot produceDrawer() {
        return produce(new ContextChangedEvent(ContextChangedEvent.Cause.DRAWER_PRODUCER));
    }

    /**
     * Ranks the apps for the current context. A boost request in the event is recorded for the
     * current environment first, so the snapshot already shows it.
     */
    ScoreSnapshot produce(ContextChangedEvent event) {
        AppRunContextInfo info = EnvironmentSupplier.getInstance().buildContextInfo();
        Environment environment = info.getOverridableEnvironment();

        if (event.boostRequest != null) {
            recordBoost(event.boostRequest, environment);
        }

        List<AppScore> scores = ListFactory.newArrayList(AppScoreManager2.getInstance().getTopApps(info));
        removeHidden(scores);
        applyBoosts(scores, environment);
        addMusicApp(scores, event);

        Logger.debug(TAG, "Produced " + scores.size() + " apps for " + event.cause + " in " + environment);
        handler.post(new QueryEventPoster(this, info));

        return new ScoreSnapshot(BadgeCountManager.getInstance(), ImmutableList.copyOf(scores), event, environment);
    }

    private void recordBoost(BoostRequest request, Environment environment) {
        if (request.direction == BoostRequest.Direction.UP) {
            BoostProvider.getInstance().boost(request.packageName, environment);
        } else {
            BoostProvider.getInstance().drop(request.packageName, environment);
        }
    }

    private static void removeHidden(List<AppScore> scores) {
        PackageFilter filter = PackageFilter.getInstance();
        for (int i = scores.size() - 1; i >= 0; i--) {
            if (filter.isHidden(scores.get(i).pkgName)) {
                scores.remove(i);
            }
        }
    }

    /**
     * Moves each boosted app up and each dropped app down by its offset in slots. The moves run in
     * BoostOrderComparator's order, so the strongest boost is placed last and apps with equal
     * offsets keep their order.
     */
    private void applyBoosts(List<AppScore> scores, Environment environment) {
        BoostProvider provider = BoostProvider.getInstance();
        if (scores.isEmpty() || !provider.hasBoosts(environment)) {
            return;
        }

        List<String> packageOrder = ListFactory.newList();
        for (AppScore score : scores) {
            packageOrder.add(score.pkgName);
        }

        List<AppBoost> boosts = ListFactory.newList();
        boosts.addAll(provider.getBoostedApps(environment));
        boosts.addAll(provider.getDroppedApps(environment));
        Collections.sort(boosts, new BoostOrderComparator(this, packageOrder));

        for (AppBoost boost : boosts) {
            int from = indexOf(scores, boost.packageName);
            if (from < 0) {
                continue;
            }
            int to = MathUtils.clampInt(from - boost.getOffset(), 0, scores.size() - 1);
            scores.add(to, scores.remove(from));
        }
    }

    /**
     * Puts the music app of the event, or else the current music client, in the music slot.
     */
    private static void addMusicApp(List<AppScore> scores, ContextChangedEvent event) {
        String musicApp = event.getStringExtra(ContextChangedEvent.EXTRA_MUSIC_APP_PACKAGENAME,
                MusicMonitor.getInstance().getCurrentClient());
        if (StringUtils.isEmpty(musicApp) || PackageFilter.getInstance().isHidden(musicApp)) {
            return;
        }

        int index = indexOf(scores, musicApp);
        AppScore musicScore = index >= 0 ? scores.remove(index) : new AppScore(musicApp, 0f, 0);
        musicScore.setResultType(AppScore.ResultType.MUSIC_APP);
        scores.add(Math.min(MUSIC_SLOT, scores.size()), musicScore);
    }

    private static int indexOf(List<AppScore> scores, String packageName) {
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i).pkgName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The recently run apps, the latest first, as a new list the caller may change.
     */
    public synchronized List<AppScore> getRecentApps() {
        List<AppScore> apps = ListFactory.newList();
        for (String packageName : recentApps) {
            apps.add(new AppScore(packageName, 0f, 0));
        }
        return apps;
    }

    public synchronized void reportRecentApp(String packageName) {
        recentApps.remove(packageName);
        recentApps.add(0, packageName);
        while (recentApps.size() > ASBE.MAX_RECENT_APPS) {
            recentApps.remove(recentApps.size() - 1);
        }
    }

    /**
     * Gmail was run, which changes its unread mail, so the lock screen refreshes its badges.
     */
    public void markGmailRun() {
        EventBusHelper.post(new ContextChangedEvent(ContextChangedEvent.Cause.GMAIL));
    }
}
