/*
 * Adapts the JellyBeanAccessibilityDelegate.Bridge callbacks onto an AccessibilityDelegateSupport
 * instance. Each callback passes its arguments to delegate and returns its result unchanged. There
 * are two type conversions at the boundary: a raw node info object is wrapped on the way in, and a
 * provider wrapper is unwrapped on the way out.
 */
package app.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

class AccessibilityDelegateBridge implements JellyBeanAccessibilityDelegate.Bridge {
    final AccessibilityDelegateSupport.JellyBeanImpl wrappedDelegate;
    final AccessibilityDelegateSupport delegate;

    AccessibilityDelegateBridge(AccessibilityDelegateSupport.JellyBeanImpl wrappedDelegate, AccessibilityDelegateSupport delegate) {
        this.wrappedDelegate = wrappedDelegate;
        this.delegate = delegate;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, Object info) {
        // The bridge receives node info as an untyped Object, so it is wrapped in a new
        // AccessibilityNodeInfoWrapper on every call. That gives the support delegate its own type
        // to work with.
        delegate.onInitializeAccessibilityNodeInfo(host, new AccessibilityNodeInfoWrapper(info));
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        delegate.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        return delegate.onRequestSendAccessibilityEvent(host, child, event);
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        delegate.sendAccessibilityEvent(host, eventType);
    }

    @Override
    public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
        delegate.sendAccessibilityEventUnchecked(host, event);
    }

    @Override
    public Object getAccessibilityNodeProvider(View host) {
        NodeProviderWrapper provider = delegate.getAccessibilityNodeProvider(host);
        // The support delegate returns a NodeProviderWrapper, but the caller expects the raw
        // provider object it holds. A null wrapper passes through as null instead of being
        // dereferenced.
        return provider != null ? provider.getProvider() : null;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        return delegate.performAccessibilityAction(host, action, args);
    }
}
