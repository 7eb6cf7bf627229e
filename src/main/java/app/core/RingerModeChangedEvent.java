package app.core;

/**
 * Posted by RingerAudioOperator when the device's ringer mode changed outside of it. When the
 * user changed it against the environment's setting, showToast is set and message says what the
 * next environment change will restore.
 */
public class RingerModeChangedEvent {
    public final int ringerMode;
    public final boolean showToast;
    public final String message;

    public RingerModeChangedEvent(int ringerMode, boolean showToast, String message) {
        this.ringerMode = ringerMode;
        this.showToast = showToast;
        this.message = message;
    }
}
