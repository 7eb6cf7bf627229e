/*
 * Unchangeable record of one session event: app, device, execution and installation identifiers,
 * an event type, a details map and a timestamp. The static create method stamps the current time
 * and calls the private constructor. toString builds its text once and caches it.
 */
package app.core;

import java.util.Map;

final class SessionData {
    /**
     * Filled lazily by toString. All other fields are final, but the details map is stored as
     * given, so changes made to it after the first toString do not show in the cached text.
     */
    private String cachedString;
    public final String androidId;
    public final String appBundleId;
    public final String appVersionCode;
    public final String appVersionName;
    public final String deviceModel;
    public final Map<String, String> details;
    public final String executionId;
    public final String installationId;
    public final String osVersion;
    public final long timestamp;
    public final EventType type;

    /**
     * Creates an event stamped with the current time.
     */
    public static final SessionData create(
        String appBundleId,
        String execution,
        String installation,
        String androidId,
        String osVersion,
        String deviceModel,
        String appVersionCode,
        String appVersionName,
        EventType type,
        Map<String, String> details) {
        // The execution argument becomes executionId and installation becomes installationId; the
        // parameter order differs from the field order, so positional calls must follow this list.
        return new SessionData(
                    appBundleId,
                    execution,
                    installation,
                    androidId,
                    osVersion,
                    deviceModel,
                    appVersionCode,
                    appVersionName,
                    System.currentTimeMillis(),
                    type,
                    details);
    }

    private SessionData(
        String appBundleId,
        String executionId,
        String installationId,
        String androidId,
        String osVersion,
        String deviceModel,
        String appVersionCode,
        String appVersionName,
        long timestamp,
        EventType type,
        Map<String, String> details) {
        this.androidId = androidId;
        this.appBundleId = appBundleId;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.deviceModel = deviceModel;
        this.details = details;
        this.executionId = executionId;
        this.installationId = installationId;
        this.osVersion = osVersion;
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public final String toString() {
        // Not synchronized, so concurrent first calls may each build the string, though all build
        // the same text; a null details map makes this throw.
        if (cachedString == null) {
            cachedString =
                    "[" + getClass().getSimpleName() + ": " + "appBundleId=" + appBundleId + ", " + "executionId="
                            + executionId + ", " + "installationId=" + installationId + ", " + "androidId="
                            + androidId + ", " + "osVersion=" + osVersion + ", " + "deviceModel=" + deviceModel + ", "
                            + "appVersionCode=" + appVersionCode + ", " + "appVersionName=" + appVersionName + ", "
                            + "timestamp=" + timestamp + ", " + "type=" + type + ", " + "details=" + details.toString()
                            + "]";
        }
        return cachedString;
    }
}
