/*
 * Reports whether a version code is at least 3200000; an equal code counts as passing.
 */
package app.core;

public final class VersionUtil {
    public static boolean isAtLeastMinVersion(int versionCode) {
        return versionCode >= 3200000;
    }
}
