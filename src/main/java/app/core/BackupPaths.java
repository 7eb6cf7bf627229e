package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.prinera.cover.LSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Where the app's backup pack is kept, and how it is written. The pack is a zip of every file
 * directly in the app's files directory (the JSON stores, as "files/&lt;name&gt;") and of every
 * preferences file ("prefs.json": file name to key to {type, value}). This install's device
 * registration is left out, so a restore never replaces it. {@link AppRestorer} reads the pack.
 */
public class BackupPaths {
    private static final String TAG = BackupPaths.class.getName();

    public static final String EXTERNAL_DIR = "com.prinera.cover-backup";
    public static final String BACKUP_FILE = "backup.zip";
    private static final String INTERNAL_DIR = "backup";

    static final String FILES_PREFIX = "files/";
    static final String PREFS_ENTRY = "prefs.json";
    static final String[] UNSAVED_KEYS = { "pref_device_id", "pref_device_secret" };

    /**
     * With external set, the backup on shared storage that the help screen looks for; otherwise
     * the app's own copy, the one uploaded to or downloaded from the server.
     */
    public static File getBackupFile(boolean external) {
        File dir;
        if (external) {
            dir = Environment.getExternalStoragePublicDirectory(EXTERNAL_DIR);
        } else {
            dir = new File(LSApplication.context.getCacheDir(), INTERNAL_DIR);
        }
        return new File(dir, BACKUP_FILE);
    }

    /**
     * Writes the pack to {@link #getBackupFile(boolean)}. Returns false, after logging, when it
     * cannot be written.
     */
    public static boolean backupLocal(boolean external) {
        File file = getBackupFile(external);
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.error(TAG, "Cannot create backup folder " + dir);
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                writePack(out);
            } finally {
                out.close();
            }
            Logger.debug(TAG, "Backup written to " + file + ", " + file.length() + " bytes");
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "Backup failed", e);
            file.delete();
            return false;
        }
    }

    static void writePack(OutputStream target) throws IOException {
        Context context = LSApplication.context;
        ZipOutputStream zip = new ZipOutputStream(target);
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    zip.putNextEntry(new ZipEntry(FILES_PREFIX + file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, zip);
                    } finally {
                        in.close();
                    }
                    zip.closeEntry();
                }
            }
        }
        zip.putNextEntry(new ZipEntry(PREFS_ENTRY));
        zip.write(new Gson().toJson(readAllPreferences(context)).getBytes("UTF-8"));
        zip.closeEntry();
        zip.finish();
    }

    private static Map<String, Map<String, Map<String, Object>>> readAllPreferences(Context context) {
        Map<String, Map<String, Map<String, Object>>> all = MapFactory.newMap();
        for (String name : preferenceNames(context)) {
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            Map<String, Map<String, Object>> values = MapFactory.newMap();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (isUnsaved(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                Map<String, Object> typed = MapFactory.newMap();
                typed.put("type", typeOf(entry.getValue()));
                typed.put("value", entry.getValue());
                values.put(entry.getKey(), typed);
            }
            all.put(name, values);
        }
        return all;
    }

    /**
     * The preferences files on disk, and the default preferences even before they are written.
     */
    static Set<String> preferenceNames(Context context) {
        Set<String> names = StringSets.newHashSet();
        names.add(context.getPackageName() + "_preferences");
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".xml")) {
                    names.add(file.getName().substring(0, file.getName().length() - 4));
                }
            }
        }
        return names;
    }

    static boolean isUnsaved(String key) {
        for (String unsaved : UNSAVED_KEYS) {
            if (unsaved.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String typeOf(Object value) {
        if (value instanceof Boolean) {
            return "boolean";
        } else if (value instanceof Integer) {
            return "int";
        } else if (value instanceof Long) {
            return "long";
        } else if (value instanceof Float) {
            return "float";
        } else if (value instanceof Set) {
            return "set";
        }
        return "string";
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }
}
