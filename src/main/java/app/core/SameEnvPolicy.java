package app.core;

import com.prinera.cover.l.event.serializable.ContextChangedEvent.Cause;

import java.util.EnumMap;
import java.util.Map;

/**
 * How the lock screen refreshes for a new score snapshot whose environment is the one already
 * shown, by the cause of the context change.
 */
public class SameEnvPolicy {

    public enum RefreshAction {
        /** Keep the apps shown while the screen is on. */
        IGNORE,
        /** Update the badges in place. */
        UPDATE_BADGE,
        /** Update the badges, and animate the apps in again if a badged app is not shown. */
        FORCE_BADGE_VISIBLE,
        /** Take the new apps without animating them. */
        UPDATE_APPS,
        /** Animate the new apps in. */
        ANIMATE_APPS
    }

    public static final Map<Cause, RefreshAction> policyMap = new EnumMap<Cause, RefreshAction>(Cause.class);

    static {
        policyMap.put(Cause.TIME, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.WIFI, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.CELLID, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.BLUETOOTH, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.LOCATION, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.GEOFENCE, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.DRIVING, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.MOVEMENT_FEEDBACK, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.COLDSTART, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.ON_DEMAND_PRODUCER, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.DRAWER_PRODUCER, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.PACKAGE_BOOSTED, RefreshAction.UPDATE_APPS);
        policyMap.put(Cause.SMS, RefreshAction.FORCE_BADGE_VISIBLE);
        policyMap.put(Cause.MISSED_CALL, RefreshAction.FORCE_BADGE_VISIBLE);
        policyMap.put(Cause.GMAIL, RefreshAction.UPDATE_BADGE);
        policyMap.put(Cause.MANUAL, RefreshAction.ANIMATE_APPS);
        policyMap.put(Cause.HEADPHONE, RefreshAction.ANIMATE_APPS);
        policyMap.put(Cause.MUSIC, RefreshAction.ANIMATE_APPS);
        policyMap.put(Cause.PACKAGE_CHANGED, RefreshAction.ANIMATE_APPS);
        policyMap.put(Cause.HIDDEN_PACKAGES_CHANGED, RefreshAction.ANIMATE_APPS);
    }

    /**
     * Looks up the snapshot's cause; a cause not in the table takes the new apps without
     * animation.
     */
    public static RefreshAction getPolicy(ScoreSnapshot snapshot) {
        RefreshAction action = policyMap.get(snapshot.changeEvent.cause);
        return action != null ? action : RefreshAction.UPDATE_APPS;
    }
}
