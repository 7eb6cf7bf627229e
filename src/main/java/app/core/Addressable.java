package app.core;

/**
 * Marks content that can be shown next to an app on the lock screen.
 */
public interface Addressable {
}
