package app.core;

/**
 * The server refused the caller's credentials (HTTP 403). Not an IOException, so callers can catch
 * it after their IOException handler.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
