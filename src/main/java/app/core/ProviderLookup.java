/*
 * Lets a provider find a sibling provider by its method.
 */
package app.core;

public interface ProviderLookup {
    PositionProvider lookupProvider(PositionProvider.Method method);
}
