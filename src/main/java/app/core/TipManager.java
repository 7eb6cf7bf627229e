/*
 * Decides which hint tip, if any, to show, and records dismissals. Per-tip on/off flags live in
 * the "tp.pf" preferences file, where a missing key means on. The in-memory shownTips set mirrors
 * those flags: init fills it once, and dismissTip removes a tag and persists false. getNextTip
 * advances static session counters on each call and picks a wallpaper, music or PIN tip from them,
 * while recordTipSeen counts views of tips that have a threshold. Rating and update tips are gated
 * by timestamps kept in default shared preferences.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;

import java.util.Map;
import java.util.Set;

public class TipManager {
    /**
     * 172800000 ms is 48 hours, used both as the update-tip snooze and as the delay after first
     * launch before the rating tip.
     */
    private static final long SNOOZE_MILLIS = 172800000;
    private static final int TIP_PRIORITY = 2;
    /**
     * 86400000 ms is 24 hours, the minimum gap between update checks in checkForUpdateDirect.
     */
    private static final long UPDATE_CHECK_INTERVAL = 86400000;
    public static final int MUSIC_SESSION_LIMIT = 5;
    public static final String PREFS_FILE = "tp.pf";
    public static final int PIN_TIP_MIN_SESSIONS = 3;
    public static final String TIP_ACTIVATE_MUSIC = "pref_tip_activatemusic";
    public static final String TIP_PIN_TIMEOUT = "pref_tip_pintimeout";
    public static final String TIP_PROMPT_FOR_RATING = "pref_tip_promptforrating";
    public static final String TIP_SETTINGS_FOR_DRIVING = "pref_tip_settingsfordriving";
    public static final String TIP_SET_WALLPAPERS = "pref_tip_setwallpapers";
    public static final String TIP_UPDATE_AVAILABLE = "pref_tip_updateavailable";
    static final String TAG = TipManager.class.getName();
    private static BroadcastReceiver musicReceiver = new CoverReceiver();
    private static long firstLaunchTime = 0;
    /**
     * getUpdateTip offers the update tip only when this exceeds LSApplication.versionCode, so at 0
     * no update tip is ever returned.
     */
    static int knownVersion = 0;
    private static long lastUpdateCheck = 0;
    private static boolean initialized = false;
    public static String pendingTip = null;
    /**
     * Tags that may still be shown. Membership is the in-memory copy of each tip's boolean in
     * "tp.pf", but TIP_ACTIVATE_MUSIC is added only by refreshMusicTip.
     */
    private static Set<String> shownTips;
    private static VersionCheckTask.VersionCheckListener distInfoListener = null;
    private static int sessionCount = 0;
    private static int musicSessionCount = 0;
    private static int pinSessionCount = 0;
    private static boolean musicActive = false;
    /**
     * Per-tag view counts, kept only for tags that have an entry in tipThresholds; they live in
     * memory alone, so they restart at zero with the process.
     */
    private static Map<String, Integer> tipCounts = MapFactory.newMap();
    /**
     * Number of recorded views after which recordTipSeen dismisses a tag; filled in init with
     * rating at 5 and driving at 3.
     */
    private static Map<String, Integer> tipThresholds = MapFactory.newMap();

    static {
        shownTips = StringSets.newSet();
    }

    /**
     * Guarded by initialized so repeat calls are no-ops; resetTips clears the flag to force a
     * rerun.
     */
    public static void init() {
        if (!initialized) {
            initialized = true;
            SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE, 0);
            // Defaults to true, so a tip never dismissed (no key written yet) counts as still to
            // be shown.
            if (prefs.getBoolean(TIP_PIN_TIMEOUT, true)) {
                shownTips.add(TIP_PIN_TIMEOUT);
            }
            if (prefs.getBoolean(TIP_SET_WALLPAPERS, true)) {
                shownTips.add(TIP_SET_WALLPAPERS);
            }
            if (prefs.getBoolean(TIP_PROMPT_FOR_RATING, true)) {
                shownTips.add(TIP_PROMPT_FOR_RATING);
            }
            if (prefs.getBoolean(TIP_SETTINGS_FOR_DRIVING, true)) {
                shownTips.add(TIP_SETTINGS_FOR_DRIVING);
            }
            // Session counters restart on each init, so the wallpaper and PIN tips are timed from
            // this point, not from install.
            sessionCount = 0;
            musicSessionCount = 0;
            pinSessionCount = 0;
            tipThresholds.put(TIP_PROMPT_FOR_RATING, Integer.valueOf(5));
            tipThresholds.put(TIP_SETTINGS_FOR_DRIVING, Integer.valueOf(3));
            // The music receiver is registered only when the KitKat check passes, the notification
            // listener is inactive and the music tip has not been dismissed.
            if (BuildChecks.isKitKat() && !MusicMonitor.getInstance().isNotificationListenerActive() && prefs.getBoolean(TIP_ACTIVATE_MUSIC, true)) {
                registerMusicReceiver();
            }
        }
    }

    public static void unregisterMusicReceiver() {
        try {
            LSApplication.context.unregisterReceiver(musicReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }

    /**
     * Recomputes membership of TIP_ACTIVATE_MUSIC from the same conditions as init plus
     * musicActive, so the tip is offered only once musicActive is true and every other condition
     * still holds.
     */
    public static void refreshMusicTip() {
        SharedPreferences prefs = LSApplication.context.getSharedPreferences(PREFS_FILE, 0);
        if (!BuildChecks.isKitKat() || MusicMonitor.getInstance().isNotificationListenerActive() || !prefs.getBoolean(TIP_ACTIVATE_MUSIC, true) || !musicActive) {
            if (shownTips.contains(TIP_ACTIVATE_MUSIC)) {
                shownTips.remove(TIP_ACTIVATE_MUSIC);
            }
        } else if (!shownTips.contains(TIP_ACTIVATE_MUSIC)) {
            shownTips.add(TIP_ACTIVATE_MUSIC);
        }
    }

    public static int getTipPriority() {
        return TIP_PRIORITY;
    }

    /**
     * Returns the update tag or null; it needs a newer known version and a current time past the
     * snooze deadline that snoozeUpdateTip writes under "pref_unsu".
     */
    public static String getUpdateTip() {
        if (knownVersion <= LSApplication.versionCode) {
            return null;
        }
        // A stored deadline of 0 means never snoozed, so any current time passes. After a snooze
        // at time T the tip stays hidden until T plus 48 hours.
        if (System.currentTimeMillis() <= PreferenceManager.getDefaultSharedPreferences(LSApplication.context).getLong("pref_unsu", 0)) {
            return null;
        }
        Logger.debug(TAG, "New version detected!");
        return TIP_UPDATE_AVAILABLE;
    }

    /**
     * Returns the rating tag only if it is not dismissed and more than 48 hours have passed since
     * the first launch recorded by initFirstLaunch.
     */
    public static String getRatingTip() {
        initFirstLaunch();
        if (!shownTips.contains(TIP_PROMPT_FOR_RATING)) {
            return null;
        }
        if (System.currentTimeMillis() <= SNOOZE_MILLIS + firstLaunchTime) {
            return null;
        }
        return TIP_PROMPT_FOR_RATING;
    }

    /**
     * Loads the first-launch time from "pref_rds" once per process; on the very first run nothing
     * is stored, so the current time is saved and used from then on.
     */
    private static void initFirstLaunch() {
        if (firstLaunchTime != 0) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        if (firstLaunchTime == 0) {
            firstLaunchTime = prefs.getLong("pref_rds", 0);
        }
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
            prefs.edit().putLong("pref_rds", firstLaunchTime).apply();
        }
    }

    /**
     * Stores now plus 48 hours as the deadline checked in getUpdateTip; a later call pushes the
     * deadline further out.
     */
    public static void snoozeUpdateTip() {
        Logger.debug(TAG, "Snoozing update tip");
        PreferenceManager.getDefaultSharedPreferences(LSApplication.context).edit().putLong("pref_unsu", System.currentTimeMillis() + SNOOZE_MILLIS).apply();
    }

    /**
     * Returns true while the driving tip is still enabled and counts each call as a view. With the
     * threshold of 3, the third call still returns true but dismisses the tip, so the fourth
     * returns false.
     */
    public static boolean consumeDrivingTip() {
        if (!shownTips.contains(TIP_SETTINGS_FOR_DRIVING)) {
            return false;
        }
        recordTipSeen(TIP_SETTINGS_FOR_DRIVING);
        return true;
    }

    /**
     * Call once per session. At most one tag is returned, with wallpaper before music before PIN.
     * Trace with all tips enabled: on the first call sessionCount is 0, so the music branch may
     * run; on the second call it is 1, so the wallpaper tag is returned; on the third call the
     * wallpaper tip is dismissed.
     */
    public static String getNextTip(boolean pinMode) {
        String tipToShow = null;
        // While sessionCount is 0 this condition is false even if the wallpaper tip is pending, so
        // control falls to the music check.
        if (shownTips.contains(TIP_SET_WALLPAPERS) && sessionCount >= 1) {
            if (sessionCount == 1) {
                tipToShow = TIP_SET_WALLPAPERS;
            } else {
                dismissTip(TIP_SET_WALLPAPERS);
            }
        } else if (shownTips.contains(TIP_ACTIVATE_MUSIC)) {
            Logger.debug(TAG, "Checking music active session count");
            if (musicSessionCount < 5) {
                tipToShow = TIP_ACTIVATE_MUSIC;
            } else {
                dismissTip(TIP_ACTIVATE_MUSIC);
            }
            // Counted whenever the music tip was considered, whether or not it was returned.
            musicSessionCount = musicSessionCount + 1;
        }
        sessionCount = sessionCount + 1;
        // PIN sessions are counted only in PIN mode when no other tip was chosen in this call.
        if (pinMode && tipToShow == null) {
            // The PIN tag is returned while pinSessionCount is 3 to 6, that is on the fourth
            // through seventh counted sessions. At 7 the tip is dismissed.
            if (shownTips.contains(TIP_PIN_TIMEOUT) && pinSessionCount >= 3) {
                Logger.debug(TAG, "Incrementing pin mode session count");
                if (pinSessionCount < 7) {
                    tipToShow = TIP_PIN_TIMEOUT;
                } else {
                    Logger.debug(TAG, "Showed PIN tip too many times, hiding");
                    dismissTip(TIP_PIN_TIMEOUT);
                }
            }
            pinSessionCount = pinSessionCount + 1;
        }
        Logger.debug(TAG, "Incremented session counts to " + sessionCount + ", " + pinSessionCount + ", " + musicSessionCount + ", should show tip: " + tipToShow);
        return tipToShow;
    }

    /**
     * Ignores null tags and tags without a threshold. The first view only stores 1 and skips the
     * threshold check, which still works for thresholds of 1 or more but never dismisses on that
     * first call.
     */
    public static void recordTipSeen(String tag) {
        if (tag != null && tipThresholds.containsKey(tag)) {
            if (!tipCounts.containsKey(tag)) {
                tipCounts.put(tag, Integer.valueOf(1));
                return;
            }
            int count = tipCounts.get(tag).intValue() + 1;
            tipCounts.put(tag, Integer.valueOf(count));
            // For the rating threshold of 5: views store 1, 2, 3, 4, then 5, and the tip is
            // dismissed on the fifth call.
            if (count >= tipThresholds.get(tag).intValue()) {
                dismissTip(tag);
            }
        }
    }

    /**
     * Removes the tag from memory and persists false so init leaves it out after a restart. It is
     * safe for tags not in the set.
     */
    public static void dismissTip(String tag) {
        Logger.debug(TAG, "Clearing tip display for " + tag);
        if (shownTips.contains(tag)) {
            shownTips.remove(tag);
        }
        // Uses commit, which writes synchronously, unlike the apply calls elsewhere in this class.
        LSApplication.context.getSharedPreferences(PREFS_FILE, 0).edit().putBoolean(tag, false).commit();
    }

    /**
     * Clearing the prefs file makes every tip default back to enabled. Counts are cleared and the
     * receiver is dropped before init re-registers it if its conditions still hold.
     */
    public static void resetTips() {
        LSApplication.context.getSharedPreferences(PREFS_FILE, 0).edit().clear().apply();
        tipCounts.clear();
        unregisterMusicReceiver();
        initialized = false;
        // init only adds tags and resets counters and thresholds; tags already in shownTips stay
        // there.
        init();
    }

    /**
     * Starts a VersionCheckTask at most once per 24 hours. The last-check time is loaded lazily
     * from "pref_luc" and saved again on each run.
     */
    public static void checkForUpdateDirect() {
        Logger.debug(TAG, "Checking for update on direct build");
        Context app = LSApplication.context;
        // 0 means not yet loaded this process; if nothing is stored it stays 0, so the first call
        // always runs a check.
        if (lastUpdateCheck == 0) {
            lastUpdateCheck = PreferenceManager.getDefaultSharedPreferences(app).getLong("pref_luc", 0);
        }
        // Example: after a check at time T, a call at T plus 23 hours does nothing, and one just
        // after T plus 24 hours runs a check.
        if (System.currentTimeMillis() - lastUpdateCheck > UPDATE_CHECK_INTERVAL) {
            if (distInfoListener == null) {
                // One listener is created and reused for every later task.
                distInfoListener = new DirectInfoListener();
            }
            new VersionCheckTask(distInfoListener).execute(new Void[0]);
            Logger.debug(TAG, "Running dist info task");
            // Recorded when the task is started, not when it completes, so a failed check still
            // waits a full interval before retrying.
            lastUpdateCheck = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pref_luc", lastUpdateCheck).apply();
        }
    }

    /**
     * Listens for playback and metadata broadcasts from a fixed list of player actions.
     */
    private static void registerMusicReceiver() {
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.android.music.metachanged");
        iF.addAction("com.android.music.playstatechanged");
        iF.addAction("com.android.music.playbackcomplete");
        iF.addAction("com.android.music.queuechanged");
        iF.addAction("gonemad.dashclock.music.metachanged");
        iF.addAction("com.adam.aslfms.notify.playstatechanged");
        iF.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");
        iF.addAction("com.htc.music.metachanged");
        iF.addAction("com.htc.music.playstatechanged");
        iF.addAction("com.htc.music.playbackcomplete");
        iF.addAction("fm.last.android.metachanged");
        iF.addAction("fm.last.android.playstatechanged");
        iF.addAction("fm.last.android.playbackcomplete");
        iF.addAction("com.samsung.music.metachanged");
        iF.addAction("com.samsung.music.playbackcomplete");
        iF.addAction("com.samsung.music.playstatechanged");
        iF.addAction("com.samsung.sec.metachanged");
        iF.addAction("com.samsung.sec.playbackcomplete");
        iF.addAction("com.samsung.sec.playstatechanged");
        iF.addAction("com.samsung.sec.android.metachanged");
        iF.addAction("com.samsung.sec.android.playbackcomplete");
        iF.addAction("com.samsung.sec.android.playstatechanged");
        iF.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        iF.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
        iF.addAction("com.samsung.MusicPlayer.metachanged");
        iF.addAction("com.samsung.MusicPlayer.playbackcomplete");
        iF.addAction("com.samsung.MusicPlayer.playstatechanged");
        iF.addAction("com.sec.android.app.music.metachanged");
        iF.addAction("com.sec.android.app.music.playbackcomplete");
        iF.addAction("com.sec.android.app.music.playstatechanged");
        iF.addAction("com.nullsoft.winamp.metachanged");
        iF.addAction("com.nullsoft.winamp.playbackcomplete");
        iF.addAction("com.nullsoft.winamp.playstatechanged");
        iF.addAction("com.rdio.android.metachanged");
        iF.addAction("com.rdio.android.playstatechanged");
        iF.addAction("com.rdio.android.playbackcomplete");
        iF.addAction("com.rhapsody.metachanged");
        iF.addAction("com.rhapsody.playstatechanged");
        iF.addAction("com.spotify.mobile.android.metadatachanged");
        iF.addAction("com.spotify.mobile.android.playbackstatechanged");
        iF.addAction("com.lge.music.metachanged");
        iF.addAction("com.lge.music.playstatechanged");
        iF.addAction("com.andrew.apollo.metachanged");
        iF.addAction("com.andrew.apollo.playstatechanged");
        iF.addAction("com.mrgreensoft.nrg.player.metachanged");
        iF.addAction("com.mrgreensoft.nrg.player.playstatechanged");
        iF.addAction("com.folderplayer.metachanged");
        iF.addAction("com.folderplayer.playstatechanged");
        iF.addAction("com.musixmatch.android.lyrify.metachanged");
        iF.addAction("com.musixmatch.android.lyrify.playstatechanged");
        iF.addAction("com.jetappfactory.jetaudio.metachanged");
        iF.addAction("com.jetappfactory.jetaudio.playstatechanged");
        iF.addAction("com.bmayers.bTunesRelease.metachanged");
        iF.addAction("com.bmayers.bTunesRelease.playstatechanged");
        iF.addAction("com.jetappfactory.jetaudioplus.metachanged");
        iF.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
        iF.addAction("com.piratemedia.musicmod.metachanged");
        iF.addAction("com.piratemedia.musicmod.playstatechanged");
        iF.addAction("com.astroplayerbeta.metachanged");
        iF.addAction("com.astroplayerbeta.playstatechanged");
        iF.addAction("com.shazam.android.metachanged");
        iF.addAction("com.shazam.android.playstatechanged");
        iF.addAction("com.real.IMP.metachanged");
        iF.addAction("com.real.IMP.playbackcomplete");
        iF.addAction("com.real.IMP.playstatechanged");
        iF.addAction("com.real.RealPlayer.metachanged");
        iF.addAction("com.real.RealPlayer.playstatechanged");
        iF.addAction("com.real.RealPlayer.playbackcomplete");
        iF.addAction("com.astroplayer.metachanged");
        iF.addAction("com.astroplayer.playstatechanged");
        iF.addAction("com.maxxt.pcradio.metachanged");
        iF.addAction("com.maxxt.pcradio.playstatechanged");
        iF.addAction("com.mixzing.music.metachanged");
        iF.addAction("com.mixzing.music.playstatechanged");
        iF.addAction("com.mixzing.music.playbackcomplete");
        iF.addAction("com.mixzing.basic.metachanged");
        iF.addAction("com.mixzing.basic.playstatechanged");
        iF.addAction("com.nomad.zimly.metachanged");
        iF.addAction("com.nomad.zimly.playstatechanged");
        iF.addAction("com.tbig.playerprotrial.metachanged");
        iF.addAction("com.tbig.playerprotrial.playstatechanged");
        iF.addAction("com.tbig.playerprotrial.playbackcomplete");
        iF.addAction("com.tbig.playerpro.metachanged");
        iF.addAction("com.tbig.playerpro.playstatechanged");
        iF.addAction("com.tbig.playerpro.playbackcomplete");
        iF.addAction("cyberniko.musicFolderPlayer.metachanged");
        iF.addAction("cyberniko.musicFolderPlayer.playstatechanged");
        iF.addAction("org.abrantix.rockon.rockonnggl.metachanged");
        iF.addAction("org.abrantix.rockon.rockonnggl.playstatechanged");
        iF.addAction("org.abrantix.rockon.rockonnggl.playbackcomplete");
        iF.addAction("com.evonit.mymusicon.metachanged");
        iF.addAction("com.evonit.mymusicon.playstatechanged");
        iF.addAction("com.underwood.now_playing.metachanged");
        iF.addAction("com.underwood.now_playing.playstatechanged");
        iF.addAction("com.jrtstudio.music.metachanged");
        iF.addAction("com.jrtstudio.music.playstatechanged");
        iF.addAction("com.jrtstudio.music.playbackcomplete");
        iF.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        iF.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        iF.addAction("com.n7mobile.nplayer.metachanged");
        iF.addAction("com.n7mobile.nplayer.playstatechanged");
        iF.addAction("cloudtv.cloudskipper.metachanged");
        iF.addAction("cloudtv.cloudskipper.playstatechanged");
        iF.addAction("com.gtcsoft.xingplayer.metachanged");
        iF.addAction("com.gtcsoft.xingplayer.playstatechanged");
        iF.addAction("org.iii.romulus.meridian.metachanged");
        iF.addAction("org.iii.romulus.meridian.playstatechanged");
        iF.addAction("org.iii.romulus.meridian.playbackcomplete");
        iF.addAction("com.doubleTwist.androidPlayer.metachanged");
        iF.addAction("com.doubleTwist.androidPlayer.playstatechanged");
        iF.addAction("com.doubleTwist.androidPlayer.playbackcomplete");
        iF.addAction("com.uberdroidstudio.ubermusic.metachanged");
        iF.addAction("com.uberdroidstudio.ubermusic.playstatechanged");
        iF.addAction("com.miui.player.metachanged");
        iF.addAction("com.miui.player.playstatechanged");
        iF.addAction("com.miui.player.playbackcomplete");
        iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        iF.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_PAUSED");
        iF.addAction("com.amazon.mp3.metachanged");
        iF.addAction("com.amazon.mp3.playstatechanged");
        iF.addAction("net.sourceforge.subsonic.androidapp.EVENT_META_CHANGED");
        iF.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
        iF.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
        iF.addAction("mobi.beyondpod.action.PLAYBACK_STATUS");
        // Registered on the application context; unregisterMusicReceiver and stopMusicTracking
        // undo it and tolerate the case where it was never registered.
        LSApplication.context.registerReceiver(musicReceiver, iF);
    }

    static void stopMusicTracking() {
        // Sets the flag that refreshMusicTip requires before it offers the music tip, then stops
        // listening, since further broadcasts are not needed.
        musicActive = true;
        try {
            LSApplication.context.unregisterReceiver(musicReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }
}
