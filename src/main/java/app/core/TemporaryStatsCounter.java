/*
 * Counts app-drawer launches and app peeks (app previews, plus lock screen dismissals that launch
 * an app) up to ten each, keeping progress in default shared preferences. loadCounts restores both
 * counts and subscribes to the event bus only while either count is below ten. Each handler bumps
 * its count, writes it at once, sets a flag preference on reaching ten, then calls checkLimit,
 * which unsubscribes once both are done. saveCounts writes both counts and unsubscribes; stop only
 * unsubscribes.
 */
package app.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.AppDrawerLaunchEvent;
import com.prinera.cover.l.event.serializable.AppPreviewEvent;
import com.prinera.cover.l.event.serializable.LockScreenDismissEvent;
import com.squareup.otto.Subscribe;

public class TemporaryStatsCounter {
    private static final TemporaryStatsCounter INSTANCE = new TemporaryStatsCounter();
    private static final String TAG = TemporaryStatsCounter.class.getName();

    /**
     * Both counts are capped at 10: the handlers stop incrementing once a count reaches it.
     */
    private int drawerLaunches;
    private int peekLaunches;
    /**
     * Records bus registration so that stop and checkLimit unregister only while subscribed.
     */
    private boolean registered;

    public static TemporaryStatsCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void loadCounts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        // The flag preference marks that ten was reached, and when it is present the count is set
        // to 10 without reading the stored number. For example, a set flag with a stored count of
        // 7 still loads 10.
        if (!prefs.contains("pref_ten_drawer_launches")) {
            drawerLaunches = prefs.getInt("pref_drawer_launches_to_ten", 0);
        } else {
            drawerLaunches = 10;
        }

        if (!prefs.contains("pref_ten_peeks_launches")) {
            peekLaunches = prefs.getInt("pref_peeks_launches_to_ten", 0);
        } else {
            peekLaunches = 10;
        }

        // Subscribes only while work remains; with both counts at 10 nothing registers and the
        // handlers never run.
        if (drawerLaunches < 10 || peekLaunches < 10) {
            Logger.debug(TAG, "Registering TemporaryStatsCounter");
            registered = true;
            EventBusHelper.getBus().register(INSTANCE);
        }
    }

    /**
     * Writes both counts and stops listening; the counterpart of loadCounts.
     */
    public synchronized void saveCounts() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        prefs.edit().putInt("pref_drawer_launches_to_ten", drawerLaunches)
                .putInt("pref_peeks_launches_to_ten", peekLaunches).apply();
        stop();
    }

    public synchronized void stop() {
        if (registered) {
            Logger.debug(TAG, "Stopping");
            EventBusHelper.unregister(INSTANCE);
            registered = false;
        }
    }

    @Subscribe
    public void handleLockscreenDismissEvent(LockScreenDismissEvent event) {
        // Only dismissals that launched an app count as peeks; other dismiss actions are ignored.
        if (event.dismissAction == LockScreenDismissEvent.DismissAction.APP_LAUNCH &&
                peekLaunches < 10) {
            peekLaunches++;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
            // Each increment is saved right away, so progress persists even without saveCounts.
            // For example, the tenth peek stores 10 and also sets pref_ten_peeks_launches.
            prefs.edit().putInt("pref_peeks_launches_to_ten", peekLaunches).apply();
            if (peekLaunches >= 10) {
                prefs.edit().putBoolean("pref_ten_peeks_launches", true).apply();
            }
            // Unsubscribes only when this makes both counts reach ten.
            checkLimit();
        }
    }

    @Subscribe
    public void handleAppPreviewEvent(AppPreviewEvent event) {
        if (peekLaunches < 10) {
            peekLaunches++;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
            prefs.edit().putInt("pref_peeks_launches_to_ten", peekLaunches).apply();
            if (peekLaunches >= 10) {
                prefs.edit().putBoolean("pref_ten_peeks_launches", true).apply();
            }
            checkLimit();
        }
    }

    @Subscribe
    public void handleAppDrawerLaunchEvent(AppDrawerLaunchEvent event) {
        // Drawer launches are counted separately, so reaching 10 here keeps the counter subscribed
        // while peeks are still below 10.
        if (drawerLaunches < 10) {
            drawerLaunches++;
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
            prefs.edit().putInt("pref_drawer_launches_to_ten", drawerLaunches).apply();
            if (drawerLaunches >= 10) {
                prefs.edit().putBoolean("pref_ten_drawer_launches", true).apply();
            }
            checkLimit();
        }
    }

    private void checkLimit() {
        // The registered check means a later call, after stop or an earlier limit, does not
        // unregister a second time.
        if (peekLaunches >= 10 && drawerLaunches >= 10 && registered) {
            Logger.debug(TAG, "Stopping due to hitting limit");
            registered = false;
            EventBusHelper.unregister(INSTANCE);
        }
    }
}
