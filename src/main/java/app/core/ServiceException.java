/*
 * A service error that carries only a message, which is passed up to BaseServiceException.
 */
package app.core;

public final class ServiceException extends BaseServiceException {
    public ServiceException(final String message) {
        super(message);
    }
}
