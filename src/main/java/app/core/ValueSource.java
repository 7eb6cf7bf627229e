package app.core;

/**
 * Gives the value an item stands for.
 */
public interface ValueSource<T> {
    T getValue();
}
