/*
 * Records that one package was installed, uninstalled, enabled or disabled, tagged
 * PACKAGE_CHANGED_EVENT and timestamped by BaseEvent when constructed.
 */
package com.prinera.cover.l.event.serializable;

public class PackageChangedEvent extends BaseEvent {

    public enum Action {
        INSTALL,
        DISABLED,
        ENABLED,
        UNINSTALL
    }

    @SuppressWarnings("unused")
    public final EventType eventType = EventType.PACKAGE_CHANGED_EVENT;
    public final Action action;
    public final String packageName;

    public PackageChangedEvent(Action action, String packageName) {
        super();

        this.action = action;
        this.packageName = packageName;
    }
}
