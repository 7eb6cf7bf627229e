/*
 * Holder with two final fields: a PositionProvider.Method result code and its GeofenceRegionState
 * source.
 */
package app.core;

public class ProviderResult {

    public final GeofenceRegionState source;
    public final PositionProvider.Method resultCode;

    public ProviderResult(PositionProvider.Method resultCode, GeofenceRegionState source) {
        this.resultCode = resultCode;
        this.source = source;
    }
}
