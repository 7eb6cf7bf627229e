/*
 * Holds one InstanceKey, created once when the class is initialized and shared through a static
 * field.
 */
package app.core;

final class SharedInstanceHolder {
    static final InstanceKey instance;

    static {
        instance = new InstanceKey((byte) 0);
    }
}
