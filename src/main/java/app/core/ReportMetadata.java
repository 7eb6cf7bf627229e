package app.core;

/**
 * Immutable: every field is final and set once in the constructor.
 */
public final class ReportMetadata {
    /** The app version. */
    public final String appVersion;
    /** The app build ID. */
    public final String buildId;
    /** The OS version. */
    public final String osVersion;
    /** Whether debug mode is on. */
    public final boolean isDebug;

    /**
     * Creates a new instance. The app identifier and the config are not kept.
     *
     * @param appIdentifier the app id.
     * @param appVersion    the app version.
     * @param buildId       the app build ID.
     * @param osVersion     the OS version.
     * @param isDebug       whether debug mode is on.
     * @param config        the report config.
     */
    public ReportMetadata(String appIdentifier, String appVersion, String buildId, String osVersion, boolean isDebug, ReportConfig config) {
        // Values are stored as given; null is not rejected.
        this.appVersion = appVersion;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.isDebug = isDebug;
    }
}
