package com.prinera.cover.monitor;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import java.util.List;

import app.core.Logger;
import app.core.MediaControls;
import app.core.MusicControlsClearedEvent;
import app.core.MusicPlaybackStateEvent;
import app.core.MusicTrackChangedEvent;
import app.core.NotificationListenerState;
import app.core.RegisterTask;
import app.core.TrackInfo;

/**
 * The notification listener, enabled by ReceiverManager from KitKat on. Being an enabled
 * notification listener gives access to the platform's media controls: it follows the music
 * client (the app holding the media controls), its playback state and its track, and posts them
 * as MusicControlsClearedEvent, MusicPlaybackStateEvent and MusicTrackChangedEvent. It also
 * carries out RemoteControl's commands. Below Lollipop it reads the client through
 * RemoteController, from Lollipop on through the active media sessions.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationReceiver extends NotificationListenerService implements RemoteController.OnClientUpdateListener {
    private static final String TAG = NotificationReceiver.class.getName();

    /** Broadcast by RemoteControl; the key code to press is in EXTRA_KEYCODE. */
    public static final String ACTION_REMOTE_CONTROL_COMMAND = "com.prinera.cover.RemoteControlClientCommand";
    public static final String EXTRA_KEYCODE = "keyevent_keycode";

    /** Size asked for the album art below Lollipop. */
    private static final int ARTWORK_SIZE = 512;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver commandReceiver = new CommandReceiver();

    private RemoteController remoteController;
    private MediaSessionManager sessionManager;
    private SessionsListener sessionsListener;
    private MediaController controller;
    private MediaController.Callback controllerCallback;

    private String clientPackage;
    private TrackInfo trackInfo = TrackInfo.EMPTY;
    private MediaControls controls = MediaControls.NO_PREVIOUS;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "Notification listener created");
        post(new NotificationListenerState(true));
        registerReceiver(commandReceiver, new IntentFilter(ACTION_REMOTE_CONTROL_COMMAND));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startSessions();
        } else {
            startRemoteController();
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "Notification listener destroyed");
        unregisterReceiver(commandReceiver);
        if (sessionManager != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            setController(null);
        }
        if (remoteController != null) {
            ((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterRemoteController(remoteController);
            remoteController = null;
        }
        post(new NotificationListenerState(false));
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only the media controls are of interest, not the notifications themselves.
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    /**
     * Posts on the bus from the main thread.
     */
    private void post(Object event) {
        mainHandler.post(new RegisterTask(this, event));
    }

    private void postTrack() {
        post(new MusicTrackChangedEvent(trackInfo, controls));
    }

    private void clientChanged(String packageName, boolean cleared) {
        Logger.debug(TAG, "Music client changed to " + packageName + (cleared ? ", none left" : ""));
        clientPackage = packageName;
        trackInfo = TrackInfo.EMPTY;
        controls = MediaControls.NO_PREVIOUS;
        post(new MusicControlsClearedEvent(packageName, cleared));
    }

    private void playbackStateChanged(int state) {
        post(new MusicPlaybackStateEvent(state, clientPackage));
    }

    /**
     * Presses and releases the key for the app that holds the media controls.
     */
    void sendMediaKey(int keyCode) {
        Logger.debug(TAG, "Sending media key " + keyCode);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    // ---- Lollipop and later: media sessions

    private void startSessions() {
        sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        sessionsListener = new SessionsListener();
        controllerCallback = new ControllerCallback();
        ComponentName self = new ComponentName(this, NotificationReceiver.class);
        try {
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener, self, mainHandler);
            sessionsChanged(sessionManager.getActiveSessions(self));
        } catch (SecurityException e) {
            Logger.warn(TAG, "Not allowed to read the media sessions", e);
        }
    }

    /**
     * The first active session is the one that gets the media keys.
     */
    void sessionsChanged(List<MediaController> controllers) {
        MediaController top = controllers == null || controllers.isEmpty() ? null : controllers.get(0);
        if (top == null ? controller == null
                : controller != null && top.getSessionToken().equals(controller.getSessionToken())) {
            return;
        }
        setController(top);
        if (top == null) {
            clientChanged(null, true);
            return;
        }
        clientChanged(top.getPackageName(), false);
        sessionPlaybackChanged(top.getPlaybackState());
        sessionMetadataChanged(top.getMetadata());
    }

    private void setController(MediaController newController) {
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        controller = newController;
        if (controller != null) {
            controller.registerCallback(controllerCallback, mainHandler);
        }
    }

    void sessionPlaybackChanged(PlaybackState state) {
        MediaControls newControls = toControls(state);
        if (newControls.previous != controls.previous || newControls.playPause != controls.playPause
                || newControls.next != controls.next) {
            controls = newControls;
            postTrack();
        }
        playbackStateChanged(toPlayState(state));
    }

    void sessionMetadataChanged(MediaMetadata metadata) {
        if (metadata == null) {
            trackInfo = TrackInfo.EMPTY;
        } else {
            String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            if (artist == null) {
                artist = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST);
            }
            Bitmap art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (art == null) {
                art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
            }
            trackInfo = new TrackInfo(artist, metadata.getString(MediaMetadata.METADATA_KEY_ALBUM),
                    metadata.getString(MediaMetadata.METADATA_KEY_TITLE), art);
        }
        postTrack();
    }

    /**
     * Session states in the RemoteControlClient codes that MusicPlaybackStateEvent uses; the
     * first six are the same in both.
     */
    static int toPlayState(PlaybackState state) {
        if (state == null) {
            return MusicPlaybackStateEvent.STATE_NONE;
        }
        switch (state.getState()) {
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_CONNECTING:
                return RemoteControlClient.PLAYSTATE_BUFFERING;
            case PlaybackState.STATE_ERROR:
                return RemoteControlClient.PLAYSTATE_ERROR;
            case PlaybackState.STATE_SKIPPING_TO_NEXT:
            case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                return RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS;
            case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                return RemoteControlClient.PLAYSTATE_SKIPPING_BACKWARDS;
            default:
                return state.getState();
        }
    }

    static MediaControls toControls(PlaybackState state) {
        if (state == null) {
            return MediaControls.NO_PREVIOUS;
        }
        long actions = state.getActions();
        return new MediaControls((actions & PlaybackState.ACTION_SKIP_TO_PREVIOUS) != 0,
                (actions & (PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)) != 0,
                (actions & PlaybackState.ACTION_SKIP_TO_NEXT) != 0);
    }

    private class SessionsListener implements MediaSessionManager.OnActiveSessionsChangedListener {
        @Override
        public void onActiveSessionsChanged(List<MediaController> controllers) {
            sessionsChanged(controllers);
        }
    }

    private class ControllerCallback extends MediaController.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            sessionPlaybackChanged(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            sessionMetadataChanged(metadata);
        }

        @Override
        public void onSessionDestroyed() {
            setController(null);
            clientChanged(null, true);
        }
    }

    // ---- KitKat: RemoteController

    @SuppressWarnings("deprecation")
    private void startRemoteController() {
        remoteController = new RemoteController(this, this);
        remoteController.setArtworkConfiguration(ARTWORK_SIZE, ARTWORK_SIZE);
        if (!((AudioManager) getSystemService(AUDIO_SERVICE)).registerRemoteController(remoteController)) {
            Logger.warn(TAG, "Could not register the remote controller");
            remoteController = null;
        }
    }

    @Override
    public void onClientChange(boolean clearing) {
        // This API does not tell which app the client is.
        clientChanged(null, clearing);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        playbackStateChanged(state);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        playbackStateChanged(state);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        controls = new MediaControls((transportControlFlags & RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS) != 0,
                (transportControlFlags & (RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE)) != 0,
                (transportControlFlags & RemoteControlClient.FLAG_KEY_MEDIA_NEXT) != 0);
        postTrack();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        String artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);
        if (artist == null) {
            artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, null);
        }
        trackInfo = new TrackInfo(artist, metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null),
                metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null),
                metadataEditor.getBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, null));
        postTrack();
    }

    /**
     * Receives RemoteControl's command broadcast.
     */
    private class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int keyCode = intent.getIntExtra(EXTRA_KEYCODE, KeyEvent.KEYCODE_UNKNOWN);
            if (keyCode != KeyEvent.KEYCODE_UNKNOWN) {
                sendMediaKey(keyCode);
            }
        }
    }
}
