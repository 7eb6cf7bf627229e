/*
 * Node lookups pass the virtual view id straight through to the callback. Results typed as Object
 * are cast to the platform node types on return.
 */
package app.core;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Exposes a ReceiverFactory callback as a platform AccessibilityNodeProvider. Each call
 * forwards unchanged.
 */
final class AccessibilityNodeProviderBridge extends AccessibilityNodeProvider {
    final ReceiverFactory.BridgeCallback provider;

    AccessibilityNodeProviderBridge(ReceiverFactory.BridgeCallback provider) {
        this.provider = provider;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        return (AccessibilityNodeInfo)provider.getValue(virtualViewId);
    }

    @Override
    public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(
            String text, int virtualViewId) {
        // The double cast through a raw List gives the callback's list the declared type without
        // checking its elements. An element of another type fails only where it is later read as
        // AccessibilityNodeInfo.
        return (List<AccessibilityNodeInfo>)(List)provider.queryList(text, virtualViewId);
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return provider.handleEvent(virtualViewId, action, arguments);
    }
}
