package app.core;

/**
 * Posted by NotificationReceiver when the music client changes: another app took over the music
 * controls, or, with playbackStopped, no app holds them any more.
 */
public class MusicControlsClearedEvent {

    /** No music client seen yet. */
    public static final MusicControlsClearedEvent EMPTY = new MusicControlsClearedEvent(null, true);

    /** Package of the new music client, or null when unknown or when none is left. */
    public final String packageName;
    public final boolean playbackStopped;

    public MusicControlsClearedEvent(String packageName, boolean playbackStopped) {
        this.packageName = packageName;
        this.playbackStopped = playbackStopped;
    }
}
