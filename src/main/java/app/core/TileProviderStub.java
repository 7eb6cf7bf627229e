/*
 * Exposes a local TileProvider as the delegate stub whose binder TileOverlayOptions writes to the
 * parcel. getTile calls the provider directly.
 */
package app.core;

class TileProviderStub extends TileOverlayDelegate.TileOverlayDelegateStub
{
    final TileOverlayOptions owner;
    final TileProvider provider;

    TileProviderStub (TileOverlayOptions owner, TileProvider provider) {
        this.owner = owner;
        this.provider = provider;
    }

    public Tile getTile (int xTile, int yTile, int zoom) {
        return provider.getTile(xTile, yTile, zoom);
    }
}
