package app.core;

/**
 * Maps integer playback state codes to MusicViewState
 */
public class PlaybackStateMapper {

    /**
     * Any code not listed, including negative or unknown values, maps to the playing-or-busy
     * state.
     */
    public static MusicControlsView.MusicViewState toVisibleState(int playbackState) {
        // Codes 0, 1, 2 and 9 show the paused controls, everything else counts as playing or busy
        switch (playbackState) {
            case 0:
            case 1:
            case 2:
            case 9:
                return MusicControlsView.MusicViewState.VISIBLE_PAUSED;
            default:
                return MusicControlsView.MusicViewState.VISIBLE_PLAYING_OR_BUSY;
        }
    }
}
