package com.prinera.cover.l.event.serializable;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prinera.cover.LSApplication;

import java.util.Arrays;

public class UnusualEvent extends BaseEvent {
    public final EventType eventType = EventType.UNUSUAL;
    public final String tag;
    public final String message;
    public final int vcode;

    public UnusualEvent(String tag, Exception e) {
        this.tag = tag;
        // Only the stack frames are kept; the exception's message and cause are not recorded.
        this.message = Arrays.toString(e.getStackTrace());
        this.vcode = getVersionCode();
    }

    public UnusualEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.vcode = getVersionCode();
    }

    /**
     * Tags each event with the installed version code, so events carry the build they came from.
     */
    private int getVersionCode() {
        try {
            PackageManager pm = LSApplication.context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(LSApplication.context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
