package app.core;

/**
 * Posted by PhoneStateMonitor for a missed call. Holds the caller's number as the phone reported
 * it; it may be empty or null when the number was withheld.
 */
public class NamedString {
    public final String number;

    public NamedString(String number) {
        this.number = number;
    }
}
