/*
 * Logs the set of hidden packages after a change, tagged HIDDEN_PACKAGES_CHANGED. The set
 * reference is stored as passed, not copied.
 */
package com.prinera.cover.l.event.serializable;

import java.util.Set;

public class HiddenPackagesChangedEvent extends BaseEvent {
	@SuppressWarnings("unused")
	public final EventType eventType = EventType.HIDDEN_PACKAGES_CHANGED;
        @SuppressWarnings("unused")
        public final Set<String> hiddenPackagesSet;

	public HiddenPackagesChangedEvent(Set<String> hiddenPackagesSet) {
            super();
            this.hiddenPackagesSet = hiddenPackagesSet;
	}
}
