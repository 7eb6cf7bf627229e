/*
 * Single-method callback that receives one result of a type bounded by Result.
 */
package app.core;

public interface ResultCallback5<T extends Result> {
    void deliver(T result);
}
