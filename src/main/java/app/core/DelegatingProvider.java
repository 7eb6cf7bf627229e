/*
 * A ValueProvider whose fetch forwards to the wrapped Provider, returning its result and passing
 * through any exception.
 */
package app.core;

class DelegatingProvider extends ValueProvider {

    final Provider source;

    DelegatingProvider(Provider source) {
        this.source = source;
    }

    @Override
    protected Object fetch() throws Exception {
        return source.fetch();
    }
}
