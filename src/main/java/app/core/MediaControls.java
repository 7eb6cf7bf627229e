/*
 * Immutable set of three flags saying which playback buttons a client supports, with shared
 * instances for the all-buttons and no-previous cases.
 */
package app.core;

/**
 * Contains information about which music controls are supported by
 * a particular client
 */
public class MediaControls {

    public final boolean previous;
    public final boolean playPause;
    public final boolean next;

    public MediaControls(boolean previous, boolean playPause, boolean next) {
        this.previous = previous;
        this.playPause = playPause;
        this.next = next;
    }

    public static final MediaControls ALL_CONTROLS = new MediaControls(true, true, true);
    public static final MediaControls NO_PREVIOUS = new MediaControls(false, true, true);

    @Override
    public String toString() {
        // Lists only the enabled controls, each followed by a space; for example NO_PREVIOUS gives
        // "Controls supported: Pause/Play Next ".
        StringBuilder sb = new StringBuilder("Controls supported: ");
        if (previous) {
            sb.append("Previous ");
        }
        if (playPause) {
            sb.append("Pause/Play ");
        }
        if (next) {
            sb.append("Next ");
        }
        return sb.toString();
    }
}
