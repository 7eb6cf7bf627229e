package com.prinera.cover.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prinera.cover.l.event.serializable.PackageChangedEvent;

import java.util.Arrays;

import app.core.EventBusHelper;
import app.core.Logger;

/**
 * Manifest receiver, switched on by ReceiverManager. Posts a PackageChangedEvent when an app is
 * installed, uninstalled, enabled or disabled. Updates of an installed app and changes of single
 * components are not reported.
 */
public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = PackageReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        String action = intent.getAction();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        PackageChangedEvent.Action change = null;
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            change = PackageChangedEvent.Action.INSTALL;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            change = PackageChangedEvent.Action.UNINSTALL;
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action) && isWholePackage(intent, packageName)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                change = info.enabled ? PackageChangedEvent.Action.ENABLED : PackageChangedEvent.Action.DISABLED;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn(TAG, "Changed package not found: " + packageName);
            }
        }
        if (change != null) {
            Logger.debug(TAG, "Package " + change + ": " + packageName);
            EventBusHelper.getBus().post(new PackageChangedEvent(change, packageName));
        }
    }

    /**
     * The system lists the package's own name among the changed components when the whole app
     * was enabled or disabled.
     */
    private static boolean isWholePackage(Intent intent, String packageName) {
        String[] components = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_COMPONENT_NAME_LIST);
        return components != null && Arrays.asList(components).contains(packageName);
    }
}
