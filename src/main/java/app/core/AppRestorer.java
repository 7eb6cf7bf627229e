package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinera.cover.LSApplication;
import com.prinera.cover.scoring.BoostProvider;
import com.prinera.cover.scoring.PackageFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Puts a backup pack (see {@link BackupPaths}) back: its files into the app's files directory,
 * replacing files of the same name, and its preference values into the preferences files they
 * came from. Keys the pack does not hold are left as they are, and so is this install's device
 * registration.
 */
public class AppRestorer {
    private static final String TAG = AppRestorer.class.getName();

    /**
     * Restores the pack at {@link BackupPaths#getBackupFile(boolean)}: with external set the one
     * on shared storage, otherwise the app's own copy (a downloaded backup). Returns false, after
     * logging, when there is no pack or it cannot be read.
     */
    public static boolean performRestore(boolean external) {
        File file = BackupPaths.getBackupFile(external);
        if (!file.isFile()) {
            Logger.warn(TAG, "No backup at " + file);
            return false;
        }
        try {
            restore(file);
            // Dropped, so that their next use loads the restored files.
            PackageFilter.dispose();
            BoostProvider.dispose();
            Logger.info(TAG, "Restored backup from " + file);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "Restore failed", e);
            return false;
        }
    }

    private static void restore(File file) throws IOException {
        Context context = LSApplication.context;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.startsWith(BackupPaths.FILES_PREFIX)) {
                    // Only the last part of the name counts, so an entry cannot point outside the
                    // files directory.
                    File target = new File(context.getFilesDir(),
                            new File(name.substring(BackupPaths.FILES_PREFIX.length())).getName());
                    OutputStream out = new FileOutputStream(target);
                    try {
                        BackupPaths.copy(zip, out);
                    } finally {
                        out.close();
                    }
                } else if (name.equals(BackupPaths.PREFS_ENTRY)) {
                    ByteArrayOutputStream json = new ByteArrayOutputStream();
                    BackupPaths.copy(zip, json);
                    restorePreferences(context, JsonParser.parseString(json.toString("UTF-8")).getAsJsonObject());
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    private static void restorePreferences(Context context, JsonObject all) {
        for (Map.Entry<String, JsonElement> file : all.entrySet()) {
            SharedPreferences.Editor editor =
                    context.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, JsonElement> pref : file.getValue().getAsJsonObject().entrySet()) {
                if (BackupPaths.isUnsaved(pref.getKey())) {
                    continue;
                }
                JsonObject typed = pref.getValue().getAsJsonObject();
                String type = typed.get("type").getAsString();
                JsonElement value = typed.get("value");
                if (type.equals("boolean")) {
                    editor.putBoolean(pref.getKey(), value.getAsBoolean());
                } else if (type.equals("int")) {
                    editor.putInt(pref.getKey(), value.getAsInt());
                } else if (type.equals("long")) {
                    editor.putLong(pref.getKey(), value.getAsLong());
                } else if (type.equals("float")) {
                    editor.putFloat(pref.getKey(), value.getAsFloat());
                } else if (type.equals("set")) {
                    Set<String> set = StringSets.newHashSet();
                    for (JsonElement item : value.getAsJsonArray()) {
                        set.add(item.getAsString());
                    }
                    editor.putStringSet(pref.getKey(), set);
                } else {
                    editor.putString(pref.getKey(), value.getAsString());
                }
            }
            editor.commit();
        }
    }
}
