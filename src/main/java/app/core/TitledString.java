package app.core;

/**
 * Posted when the phone moves to another cell. Holds the new cell id, for example
 * "1234:310260", or null when no cell is known.
 */
public class TitledString {
    public final String cellId;

    public TitledString(String cellId) {
        this.cellId = cellId;
    }
}
