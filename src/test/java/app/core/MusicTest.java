package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.prinera.cover.LSApplication;
import com.prinera.cover.StartedApp;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.monitor.NotificationReceiver;
import com.prinera.cover.ui.o.LSOS;

/**
 * The music controls: the notification listener follows the player's media session and posts its
 * track and state, which MusicMonitor (started with the program) keeps; RemoteControl's commands
 * go back to the player as media keys.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private static final String PLAYER = "com.example.player";

    private LSApplication app;
    private BusRecorder bus;
    private MediaController player;
    private ServiceController<NotificationReceiver> listener;

    @Before
    public void setUp() {
        app = StartedApp.start();
        bus = BusRecorder.register();
        Context playerApp = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PLAYER;
            }
        };
        MediaSession session = new MediaSession(playerApp, "player");
        player = new MediaController(playerApp, session.getSessionToken());
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PAUSED));
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        listener = Robolectric.buildService(NotificationReceiver.class).create();
        idle();
    }

    @After
    public void tearDown() {
        listener.destroy();
        idle();
        bus.unregister();
        StartedApp.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PlaybackState state(int state) {
        return new PlaybackState.Builder().setState(state, 0, 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT).build();
    }

    @Test
    public void trackThatStartsPlayingReachesMusicMonitor() {
        shadowOf(player).executeOnMetadataChanged(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band")
                .putString(MediaMetadata.METADATA_KEY_TITLE, "The Song").build());
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING));
        idle();

        MusicMonitor music = MusicMonitor.getInstance();
        assertTrue(music.getPlaybackState().isPlaying());
        assertEquals("The Song", music.getTrack().trackInfo.title);
        assertEquals("The Band", music.getTrack().trackInfo.artist);
        assertTrue(music.getTrack().controls.next);
        assertEquals(PLAYER, music.getCurrentClient());
        assertTrue(music.isNotificationListenerActive());
        assertEquals(ContextChangedEvent.Cause.MUSIC, bus.of(ContextChangedEvent.class).get(0).cause);
    }

    @Test
    public void musicThatStoppedLeavesTheMusicSlotAfterAnUnlock() throws Exception {
        OverlayFixture device = new OverlayFixture();
        device.install(PLAYER);
        try {
            shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING));
            device.startOverlay(LSOS.START_MODE_SHOW);
            assertTrue(device.window.isMusicView(device.iconOf(PLAYER)));

            shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
            idle();
            device.window.onUnlockComplete();
            idle();
            LSOS.startOverlay(LSOS.START_MODE_DEFAULT);
            idle();
            device.window = LSOS.getOverlayWindow(device.service);
            device.awaitContent();

            View musicSlot = device.window.appLayout.findViewById(RotationOwner.positionToViewId(5));
            assertFalse(device.window.isMusicView(musicSlot));
        } finally {
            device.stop();
        }
    }

    @Test
    public void remoteControlPauseReachesThePlayer() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        RemoteControl.pause();
        idle();

        List<Integer> keys = new ArrayList<Integer>();
        for (KeyEvent key : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, key.getKeyCode());
            keys.add(key.getAction());
        }
        assertEquals(List.of(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP), keys);
    }
}
