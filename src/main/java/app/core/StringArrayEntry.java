/*
 * A ParamEntry built from a String array and its entry type, both passed to the superclass as
 * given.
 */
package app.core;

final class StringArrayEntry extends ParamEntry {
    StringArrayEntry(String[] array, String entryType) {
        super(array, entryType);
    }
}
