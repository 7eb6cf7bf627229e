package app.core;

/**
 * Posted by NotificationReceiver when the playback state of the music client changes. The state
 * uses the RemoteControlClient.PLAYSTATE_* codes: 0 none, 1 stopped, 2 paused, 3 playing,
 * 4 fast forwarding, 5 rewinding, 6 skipping forwards, 7 skipping backwards, 8 buffering,
 * 9 error.
 */
public class MusicPlaybackStateEvent {
    public static final int STATE_NONE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_PLAYING = 3;

    /** Nothing known yet about any music client. */
    public static final MusicPlaybackStateEvent EMPTY = new MusicPlaybackStateEvent(STATE_NONE, null);

    public final int playbackState;
    /** Package of the music client, or null when unknown. */
    public final String packageName;

    public MusicPlaybackStateEvent(int playbackState, String packageName) {
        this.playbackState = playbackState;
        this.packageName = packageName;
    }

    public boolean isPlaying() {
        return playbackState == STATE_PLAYING;
    }

    @Override
    public String toString() {
        return "playback state " + playbackState + " of " + packageName;
    }
}
