/*
 * Pairs track metadata with the controls the client supports; EMPTY has an empty track but still
 * offers play/pause and next.
 */
package app.core;

/**
 * Convenience wrapper for TrackInfo and MediaControls
 */
public class TrackState {
    public TrackState(TrackInfo trackInfo, MediaControls controls) {
        this.trackInfo = trackInfo;
        this.controls = controls;
    }

    public final TrackInfo trackInfo;
    public final MediaControls controls;

    public static final TrackState EMPTY = new TrackState(TrackInfo.EMPTY, MediaControls.NO_PREVIOUS);
}
