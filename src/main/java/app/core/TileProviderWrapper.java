/*
 * Presents the delegate of a parsed TileOverlayOptions as a TileProvider by forwarding getTile to
 * it.
 */
package app.core;

import android.os.RemoteException;

class TileProviderWrapper implements TileProvider
{
    final TileOverlayOptions owner;
    private final TileOverlayDelegate delegate;

    TileProviderWrapper (TileOverlayOptions owner) {
        this.owner = owner;
        this.delegate = this.owner.delegate;
    }

    public Tile getTile (int x, int y, int zoom) {
        try {
            return this.delegate.getTile(x, y, zoom);
        } catch (RemoteException e) {
            // A RemoteException here returns a null tile. The proxy classes instead throw
            // RemoteCallException.
            return null;
        }
    }
}
