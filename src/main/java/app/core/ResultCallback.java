/*
 * Callback that receives a result code and description for a given request type.
 */
package app.core;

public interface ResultCallback {
    void onResult(int type, int result, String description);
}
