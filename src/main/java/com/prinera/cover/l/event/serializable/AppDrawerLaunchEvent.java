/*
 * Records the package launched from the app drawer, tagged APP_DRAWER_LAUNCH and timestamped by
 * BaseEvent when it is constructed.
 */
package com.prinera.cover.l.event.serializable;

public class AppDrawerLaunchEvent extends BaseEvent {

    private static final String TAG = AppDrawerLaunchEvent.class.getName();

    @SuppressWarnings("unused")
    public final BaseEvent.EventType eventType = EventType.APP_DRAWER_LAUNCH;

    public final String launchedPackage;

    public AppDrawerLaunchEvent(String launchedPackage) {
        super();
        this.launchedPackage = launchedPackage;
    }


}
