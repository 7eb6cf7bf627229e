/*
 * Wraps a BridgeCallback, which supplies values, lists and event handling, in an
 * AccessibilityNodeProviderBridge, returned typed as Object.
 */
package app.core;

import android.os.Bundle;

import java.util.List;

class ReceiverFactory {

    interface BridgeCallback {
        Object getValue(int key);

        List<Object> queryList(String aKey, int aLength);
        
        boolean handleEvent(int aType, int aSubtype, Bundle aEvent);
    }

    static public Object create(BridgeCallback callback) {
        return new AccessibilityNodeProviderBridge(callback);
    }
}
