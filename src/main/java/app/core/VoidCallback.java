/*
 * Callback contract for a completion notice that carries no result.
 */
package app.core;

public interface VoidCallback {
    void onComplete();
}
