/*
 * Wraps an overlay delegate so callers make plain method calls. Each method forwards to the
 * delegate and turns any RemoteException into the unchecked RemoteCallException. Equality and hash
 * codes are asked of the delegate too, so two proxies compare equal only when the delegate side
 * says they do.
 */
package app.core;

import android.os.RemoteException;

public final class OverlayProxy
{
    /**
     * Holds whatever Adapter.adapt returned for the constructor argument, which need not be the
     * argument itself. Every call goes through this value.
     */
    private final IOverlayDelegate delegate;

    public OverlayProxy (IOverlayDelegate delegate) {
        this.delegate = Adapter.adapt(delegate);
    }

    /**
     * A null argument or one of another type returns false without calling the delegate, since
     * instanceof is false for both. Otherwise the other proxy's delegate is handed to
     * equalsRemote.
     */
    public boolean equals (Object obj) {
        if (!(obj instanceof OverlayProxy)) {
            return false;
        } else {
            OverlayProxy that = (OverlayProxy)obj;

            try {
                return this.delegate.equalsRemote(that.delegate);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
    }

    /**
     * Taken from the delegate rather than from local fields, which keeps it in step with equals,
     * since that also defers to the delegate.
     */
    public int hashCode () {
        try {
            return this.delegate.hashCodeRemote();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public boolean isVisible () {
        try {
            return this.delegate.isVisible();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public float getZIndex () {
        try {
            return this.delegate.getZIndex();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public String getId () {
        try {
            return this.delegate.getId();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void reset () {
        try {
            this.delegate.reset();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void remove () {
        try {
            this.delegate.remove();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setZIndex (float zIndex) {
        try {
            this.delegate.setZIndex(zIndex);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setVisible (boolean visible) {
        try {
            this.delegate.setVisible(visible);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
