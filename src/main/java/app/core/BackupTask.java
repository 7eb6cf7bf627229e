package app.core;

import android.os.AsyncTask;

import com.prinera.cover.LSApplication;
import com.prinera.cover.logging.service.EventUploadService;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

import java.io.File;
import java.io.IOException;

/**
 * Backs the app up to the server: writes the backup pack ({@link BackupPaths}), uploads it signed
 * like the other device calls, and on success records the time in lu.pf:pref_bck_lu, which
 * EventUploadService reads to back up once a day. The listener, if any, hears the outcome on the
 * main thread.
 */
public class BackupTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = BackupTask.class.getName();
    private static final String BACKUP_UPLOAD_PATH = "backup/upload";

    public interface BackupListener {
        void onBackupSuccess();

        void onBackupFailed(String reason);
    }

    private final BackupListener listener;

    private BackupTask(BackupListener listener) {
        this.listener = listener;
    }

    public static void start() {
        startWithListener(null);
    }

    public static void startWithListener(BackupListener listener) {
        new BackupTask(listener).execute();
    }

    /**
     * Returns null on success, otherwise why it failed.
     */
    @Override
    protected String doInBackground(Void... params) {
        if (LSApplication.deviceId == null || LSApplication.deviceSecret == null) {
            return "Device is not registered";
        }
        if (!BackupPaths.backupLocal(false)) {
            return "Could not write the backup";
        }
        File pack = BackupPaths.getBackupFile(false);
        try {
            Multipart body = ServerEndpoints.buildSensorPayload()
                    .addPart(new Part.Builder()
                            .contentDisposition("form-data; name=\"backup\"; filename=\"" + BackupPaths.BACKUP_FILE + "\"")
                            .contentType("application/zip")
                            .body(pack).build())
                    .build();
            EventUploadService.postMultipart(new HttpConnector(),
                    ServerEndpoints.getApiBaseUrl() + BACKUP_UPLOAD_PATH, body);
        } catch (IOException e) {
            Logger.error(TAG, "Backup upload failed", e);
            return e.toString();
        }
        LSApplication.context.getSharedPreferences(EventUploadService.PREFS_NAME, 0).edit()
                .putLong("pref_bck_lu", System.currentTimeMillis()).commit();
        Logger.info(TAG, "Backup uploaded");
        return null;
    }

    @Override
    protected void onPostExecute(String failure) {
        if (listener == null) {
            return;
        }
        if (failure == null) {
            listener.onBackupSuccess();
        } else {
            listener.onBackupFailed(failure);
        }
    }
}
