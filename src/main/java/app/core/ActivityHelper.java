/*
 * Thin static wrappers that forward to an Activity's options-menu invalidation and to its dump
 * method, passing every argument unchanged.
 */
package app.core;

import android.app.Activity;

import java.io.FileDescriptor;
import java.io.PrintWriter;

class ActivityHelper {

    static void invalidateMenu(Activity ctx) {
        ctx.invalidateOptionsMenu();
    }

    static void dumpActivity(Activity ctx, String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        ctx.dump(prefix, fd, writer, args);
    }

}
