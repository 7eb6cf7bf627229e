package app.core;

/**
 * Base of the service exceptions; it carries only a message.
 */
public class BaseServiceException extends Exception {
    public BaseServiceException(String message) {
        super(message);
    }
}
