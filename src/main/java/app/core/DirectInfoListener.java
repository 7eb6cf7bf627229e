/*
 * Version-check callback that, for non-null info, stores the reported version code and version
 * name in TipManager's static knownVersion and pendingTip; a null result leaves both unchanged.
 */
package app.core;

final class DirectInfoListener implements VersionCheckTask.VersionCheckListener {

    @Override
    public void onVersionInfo(VersionCheckTask.VersionInfo info) {
        if (info != null) {
            Logger.debug(TipManager.TAG, "Found direct info, version: " + info.versionCode);
            TipManager.knownVersion = info.versionCode;
            TipManager.pendingTip = info.versionName;
        }
    }
}
