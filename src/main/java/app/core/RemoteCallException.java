/*
 * Unchecked wrapper that keeps a RemoteException as its cause, so callers need not declare it.
 */
package app.core;

import android.os.RemoteException;

public final class RemoteCallException extends RuntimeException
{
    public RemoteCallException (RemoteException e) {
        super(e);
    }
}
