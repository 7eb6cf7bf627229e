/*
 * Describes a tile overlay: a tile source, visibility and z-index. The tile source is kept in two
 * matching forms: a TileProvider for local use, and a delegate whose binder is what gets parceled.
 * Setting a provider wraps it in a TileProviderStub. Parsing turns the received binder into a
 * delegate and wraps that in a TileProviderWrapper.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;

public final class TileOverlayOptions implements Identifiable
{
    public static final TileOverlayOptionsCreator CREATOR = new TileOverlayOptionsCreator();
    private final int versionCode;
    /**
     * Package-private because TileProviderWrapper reads it in its constructor. It must stay paired
     * with tileProvider, and both are null together.
     */
    TileOverlayDelegate delegate;
    private TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex;

    public TileOverlayOptions () {
        this.versionCode = 1;
    }

    TileOverlayOptions (int versionCode, IBinder delegateBinder, boolean visible, float zIndex) {
        this.versionCode = versionCode;
        // This must run before the next line, because TileProviderWrapper copies owner.delegate
        // when it is constructed. A null binder leaves both fields null.
        this.delegate = TileOverlayDelegate.TileOverlayDelegateStub.asInterface(delegateBinder);
        this.tileProvider = this.delegate == null ? null : new TileProviderWrapper(this);
        this.visible = visible;
        this.zIndex = zIndex;
    }

    public int describeContents () {
        return 0;
    }

    public void writeToParcel (Parcel dest, int flags) {
        if (ApiLevelCheck.isApiLevelMet()) {
            TileOverlayOptionsWriterV2.write(this, dest, flags);
        } else {
            TileOverlayOptionsCreator.writeToParcelStatic(this, dest, flags);
        }
    }

    public boolean isVisible () {
        return visible;
    }

    public float getZIndex () {
        return zIndex;
    }

    public TileProvider getTileProvider () {
        return tileProvider;
    }

    IBinder getDelegateBinder () {
        // Yields null when no provider is set, so the writer then stores a null binder.
        return delegate == null ? null : delegate.asBinder();
    }

    int getVersionCode () {
        return versionCode;
    }

    public TileOverlayOptions setZIndex (float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public TileOverlayOptions setTileProvider (TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        // Rebuilds the delegate from the new provider each time, so the parceled binder always
        // matches the current provider.
        this.delegate = this.tileProvider == null ? null : new TileProviderStub(this, tileProvider);
        return this;
    }

    public TileOverlayOptions setVisible (boolean visible) {
        this.visible = visible;
        return this;
    }
}
