/*
 * Immutable error record holding a message, a code and a subcode, fixed at construction.
 */
package app.core;

public class ErrorInfo {
    public final int code;
    public final String message;
    public final int subcode;

    public ErrorInfo(String error, int code, int subcode, int reserved1, int reserved2) {
        this.message = error;
        this.code = code;
        this.subcode = subcode;
    }
}
