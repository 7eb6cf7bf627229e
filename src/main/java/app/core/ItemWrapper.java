/*
 * Gives callers a plain Java handle on a remote object that carries points and holes, fill and
 * stroke colours, stroke width, zoom, visibility and clickability, and that can be removed. The
 * constructor passes the Remote through Adapter.wrap and keeps the result. Every method forwards a
 * single call to it and rethrows RemoteException as the unchecked RemoteCallException, so callers
 * need no checked handling. Equality and hashing are also answered by the remote side, so they
 * cost a remote call and can throw too.
 */
package app.core;

import android.os.RemoteException;

import java.util.List;

public final class ItemWrapper {
    /**
     * Holds whatever Adapter.wrap returns. No local copy of any property is kept, so every getter
     * asks the remote side afresh.
     */
    private final Remote delegate;

    public ItemWrapper(Remote remote) {
        this.delegate = Adapter.wrap(remote);
    }

    public float getZoom() {
        try {
            return this.delegate.getZoom();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        try {
            this.delegate.setStrokeWidth(strokeWidth);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public int getFillColor() {
        try {
            return this.delegate.getFillColor();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public int getStrokeColor() {
        try {
            return this.delegate.getStrokeColor();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public float getStrokeWidth() {
        try {
            return this.delegate.getStrokeWidth();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setStrokeColor(int strokeColor) {
        try {
            this.delegate.setStrokeColor(strokeColor);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public List<List<Coordinate>> getHoles() {
        try {
            return this.delegate.getHoles();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * The wildcard accepts a list of any List<Coordinate> subtype, such as
     * List<ArrayList<Coordinate>>, and passes it on unchanged.
     */
    public void setHoles(List<? extends List<Coordinate>> holes) {
        try {
            this.delegate.setHoles(holes);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public List<Coordinate> getPoints() {
        try {
            return this.delegate.getPoints();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public boolean isClickable() {
        try {
            return this.delegate.isClickable();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Only this call reaches the remote remove; the wrapper keeps its delegate afterwards.
     */
    public void remove() {
        try {
            this.delegate.remove();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public boolean isVisible() {
        try {
            return this.delegate.isVisible();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setZoom(float zoom) {
        try {
            this.delegate.setZoom(zoom);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setFillColor(int fillColor) {
        try {
            this.delegate.setFillColor(fillColor);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setPoints(List<Coordinate> points) {
        try {
            this.delegate.setPoints(points);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public String getId() {
        try {
            return this.delegate.getId();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setClickable(boolean clickable) {
        try {
            this.delegate.setClickable(clickable);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    public void setVisible(boolean visible) {
        try {
            this.delegate.setVisible(visible);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * A null or non-ItemWrapper argument fails instanceof and returns false without a remote call.
     * Otherwise the two delegates are compared by the remote isSameAs, not by reference.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemWrapper)) {
            return false;
        }
        try {
            return this.delegate.isSameAs(((ItemWrapper) other).delegate);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Hashing goes through the remote hash, so putting wrappers in a HashMap or HashSet makes
     * remote calls and can throw RemoteCallException.
     */
    @Override
    public int hashCode() {
        try {
            return this.delegate.hash();
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }
}
