/*
 * An Error subtype whose four constructors pass an optional message and an optional Error cause to
 * Error; the bare and message-only forms are protected.
 */
package app.core;

import com.google.common.annotations.GwtCompatible;

import javax.annotation.Nullable;

@GwtCompatible
public class AppError extends Error {
    private static final long SERIAL_VERSION = 0;

    protected AppError() {
    }

    protected AppError(@Nullable String message) {
        super(message);
    }

    public AppError(@Nullable String message, @Nullable Error cause) {
        super(message, cause);
    }

    public AppError(@Nullable Error cause) {
        super(cause);
    }
}
