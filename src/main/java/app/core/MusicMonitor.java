/*
 * Keeps the latest music client event, playback state and track reported on the event bus. It
 * posts a MUSIC ContextChangedEvent when the active music app changes, starts playing or is
 * cleared by broadcast. register must be called before any state is tracked, because it subscribes
 * the singleton to the bus and registers the clear-package receiver; unregister undoes both. A
 * client change resets playback and track to EMPTY. currentClient remembers the package last
 * announced, so repeated reports of the same app post nothing.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.squareup.otto.Subscribe;

/**
 * Monitors and keeps track of music events and state.
 */
public class MusicMonitor {
    private static final String TAG = MusicMonitor.class.getName();
    /** Broadcast by the lock screen when the music it showed has stopped. */
    public static final String ACTION_CLEAR_PACKAGE = "com.prinera.cover.RemoteControlClearPackage";

    /**
     * The single shared instance; the constructor is private, so every subscriber and getter works
     * on the same state.
     */
    private static final MusicMonitor INSTANCE = new MusicMonitor();
    private MusicControlsClearedEvent musicClient;
    private MusicPlaybackStateEvent musicStatus;
    private MusicTrackChangedEvent trackState;
    private String currentClient;
    private boolean notificationListenerActive;
    private final BroadcastReceiver clearReceiver = new ClearPackageReceiver();

    private MusicMonitor() {
        musicClient = MusicControlsClearedEvent.EMPTY;
        musicStatus = MusicPlaybackStateEvent.EMPTY;
        trackState = MusicTrackChangedEvent.EMPTY;
        currentClient = null;
        notificationListenerActive = false;
    }

    public static MusicMonitor getInstance() {
        return INSTANCE;
    }

    public void register() {
        EventBusHelper.getBus().register(this);
        LSApplication.context.registerReceiver(clearReceiver, new IntentFilter(ACTION_CLEAR_PACKAGE));
    }

    public void unregister() {
        EventBusHelper.getBus().unregister(this);
        // Android's unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered, so each call must follow a register.
        LSApplication.context.unregisterReceiver(clearReceiver);
    }

    public MusicControlsClearedEvent getClearedEvent() {
        return musicClient;
    }

    public MusicPlaybackStateEvent getPlaybackState() {
        return musicStatus;
    }

    public MusicTrackChangedEvent getTrack() {
        return trackState;
    }

    public String getCurrentClient() {
        return currentClient;
    }

    public boolean isNotificationListenerActive() {
        return notificationListenerActive;
    }

    @Subscribe
    public void onMusicClientChangeEvent(MusicControlsClearedEvent event) {
        // The event is stored, and playback and track are cleared, before the comparison and
        // whether or not the client counts as changed.
        musicClient = event;
        musicStatus = MusicPlaybackStateEvent.EMPTY;
        trackState = MusicTrackChangedEvent.EMPTY;
        boolean contextChanged = false;
        // A change needs a non-null package that differs from currentClient. Going from null to
        // "a" or from "a" to "b" posts an event, "a" to "a" does not, and a null package never
        // posts and leaves currentClient as it was.
        if (currentClient == null) {
            if (event.packageName != null) {
                contextChanged = true;
            }
        } else if (event.packageName != null && !event.packageName.equals(currentClient)) {
            contextChanged = true;
        }
        if (contextChanged) {
            Logger.debug(TAG, "Client changed from " + currentClient + " to " + event.packageName);
            ContextChangedEvent changeEvent = new ContextChangedEvent(ContextChangedEvent.Cause.MUSIC);
            changeEvent.putStringExtra("EXTRA_MUSIC_APP_PACKAGENAME", event.packageName);
            EventBusHelper.getBus().post(changeEvent);
            currentClient = event.packageName;
        }
    }

    @Subscribe
    public void onMusicStatusChangedEvent(MusicPlaybackStateEvent event) {
        // Posts only on a not-playing to playing transition, judged against the previous state
        // before it is replaced below; repeated playing updates post nothing.
        if (!musicStatus.isPlaying() && event.isPlaying()) {
            Logger.debug(TAG, "Client started playing music, posting context changed");
            ContextChangedEvent changeEvent = new ContextChangedEvent(ContextChangedEvent.Cause.MUSIC);
            changeEvent.putStringExtra("EXTRA_MUSIC_APP_PACKAGENAME", event.packageName);
            EventBusHelper.getBus().post(changeEvent);
            // Overwritten even when it already holds this package; the event above is posted
            // either way.
            currentClient = event.packageName;
        }
        musicStatus = event;
    }

    @Subscribe
    public void onMusicTrackChangedEvent(MusicTrackChangedEvent event) {
        trackState = event;
    }

    @Subscribe
    public void onNotificationReceiverChangedEvent(NotificationListenerState event) {
        Logger.debug(TAG, "Notificaiton listener service active state changed to " + event.enabled);
        notificationListenerActive = event.enabled;
    }

    /** The music stopped: no app keeps the music slot, and the scores are regenerated. */
    private class ClearPackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting to null means the next client event with any non-null package counts as a
            // change. The event posted here carries no package extra.
            Logger.debug(TAG, "Clearing music client " + currentClient);
            currentClient = null;
            EventBusHelper.getBus().post(new ContextChangedEvent(ContextChangedEvent.Cause.MUSIC));
        }
    }
}
