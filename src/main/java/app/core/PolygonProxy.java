/*
 * Wraps a polygon delegate so callers make plain method calls. Every getter and setter forwards to
 * the delegate and converts a RemoteException into the unchecked RemoteCallException. The proxy
 * keeps no polygon state of its own: points, colours, width, z-index and flags are read from and
 * written to the delegate on every call. Equality and hashing are decided by the delegate as well.
 */
package app.core;

import android.os.RemoteException;

import java.util.List;

public final class PolygonProxy
{
    /**
     * Holds the value Adapter.adapt returned for the constructor argument. All calls, including
     * equals and hashCode, use it.
     */
    private final IPolygonDelegate delegate;

    public PolygonProxy (IPolygonDelegate delegate) {
        this.delegate = Adapter.adapt(delegate);
    }

    /**
     * A null argument or a non-PolygonProxy returns false before any delegate call. Otherwise the
     * other proxy's delegate is handed to equalsRemote, and the answer comes from that side.
     */
    public boolean equals (Object obj) {
        if (!(obj instanceof PolygonProxy)) {
            return false;
        } else {
            PolygonProxy that = (PolygonProxy)obj;

            try {
                return this.delegate.equalsRemote(that.delegate);
            } catch (RemoteException e) {
                throw new RemoteCallException(e);
            }
        }
    }

    /**
     * Delegating the hash as well as equals keeps the two consistent, provided the delegate's
     * answers are consistent.
     */
    public int hashCode () {
        try {
            return this.delegate.hashCodeRemote();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Each getter asks the delegate anew, because nothing is cached in the proxy, so values
     * reflect the delegate's state at call time.
     */
    public int getFillColor () {
        try {
            return this.delegate.getFillColor();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public float getStrokeWidth () {
        try {
            return this.delegate.getStrokeWidth();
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

    public boolean isGeodesic () {
        try {
            return this.delegate.isGeodesic();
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

    /**
     * The list comes straight from the delegate's getPoints. The proxy neither wraps nor stores
     * it.
     */
    public List<LatLng> getPoints () {
        try {
            return this.delegate.getPoints();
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

    public void setZIndex (float zIndex) {
        try {
            this.delegate.setZIndex(zIndex);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setGeodesic (boolean geodesic) {
        try {
            this.delegate.setGeodesic(geodesic);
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

    public void setStrokeWidth (float width) {
        try {
            this.delegate.setStrokeWidth(width);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setFillColor (int fillColor) {
        try {
            this.delegate.setFillColor(fillColor);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * The caller's list is passed to the delegate without any change in the proxy.
     */
    public void setPoints (List<LatLng> points) {
        try {
            this.delegate.setPoints(points);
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
