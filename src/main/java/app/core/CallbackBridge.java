/*
 * Adapts a SearchViewSupport.OnCloseListener to SearchViewCloseSupport.Listener by forwarding each
 * close to callback and returning its result.
 */
package app.core;

class CallbackBridge implements SearchViewCloseSupport.Listener {
    final SearchViewSupport.SearchQueryHandler wrappedCallback;
    final SearchViewSupport.OnCloseListener callback;

    CallbackBridge(SearchViewSupport.SearchQueryHandler wrappedCallback, SearchViewSupport.OnCloseListener callback) {
        this.wrappedCallback = wrappedCallback;
        this.callback = callback;
    }

    @Override
    public boolean onClose() {
        return callback.onClose();
    }
}
