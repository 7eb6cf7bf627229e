/*
 * Callback contract receiving an integer result code and its payload.
 */
package app.core;

public interface ResultCallback2 {
    void onResult(int resultCode, ResultPayload payload);
}
