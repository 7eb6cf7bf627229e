/*
 * Holds a value of type T and reports whether it is ready.
 */
package app.core;

public interface Sortable<T> {
    boolean isReady();
    T get();
}
