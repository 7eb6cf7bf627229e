package app.core;

/**
 * Posted by NotificationReceiver when the music client's track or its supported controls change.
 */
public class MusicTrackChangedEvent extends TrackState {

    /** No track known yet. */
    public static final MusicTrackChangedEvent EMPTY = new MusicTrackChangedEvent(TrackInfo.EMPTY, MediaControls.NO_PREVIOUS);

    public MusicTrackChangedEvent(TrackInfo trackInfo, MediaControls controls) {
        super(trackInfo, controls);
    }
}
