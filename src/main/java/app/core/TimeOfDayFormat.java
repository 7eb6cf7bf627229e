package app.core;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** The stored form of a time of day, "HH:mm", as the night-time preferences keep it. */
public final class TimeOfDayFormat {

    private static final DateTimeFormatter FORMAT = DateTimeFormat.forPattern("HH:mm");

    private TimeOfDayFormat() {
    }

    public static String format(int hour, int minute) {
        return FORMAT.print(new LocalTime(hour, minute));
    }

    public static LocalTime parse(String value) {
        return FORMAT.parseLocalTime(value);
    }
}
