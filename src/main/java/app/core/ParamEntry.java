package app.core;

/**
 * Entry holding a value, tagged with its entry type.
 */
class ParamEntry {
    final Object value;
    final String entryType;

    ParamEntry(Object value, String entryType) {
        this.value = value;
        this.entryType = entryType;
    }
}
