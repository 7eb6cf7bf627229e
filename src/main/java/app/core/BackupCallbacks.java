package app.core;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a backup that the server found (RestoreInfoTask: its download_url is the blob id,
 * its download_querystring the secret that opens it) into the app's own backup file, then
 * restores it with {@link AppRestorer}. The listener hears the outcome on the main thread.
 */
public class BackupCallbacks extends AsyncTask<Void, Void, String> {
    private static final String TAG = BackupCallbacks.class.getName();

    public interface BackupListener {
        void onSuccess();

        void onFailure(String message);
    }

    private final String blobId;
    private final String secret;
    private final BackupListener listener;

    public BackupCallbacks(String blobId, String secret, BackupListener listener) {
        this.blobId = blobId;
        this.secret = secret;
        this.listener = listener;
    }

    /**
     * Returns null on success, otherwise why it failed.
     */
    @Override
    protected String doInBackground(Void... params) {
        File pack = BackupPaths.getBackupFile(false);
        File dir = pack.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "Cannot create " + dir;
        }
        HttpURLConnection connection = null;
        try {
            connection = new HttpConnector().open(new URL(blobId + "?" + secret));
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Unexpected HTTP response: " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(pack);
                try {
                    BackupPaths.copy(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "Backup download failed", e);
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!AppRestorer.performRestore(false)) {
            return "The backup could not be restored";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String failure) {
        if (listener == null) {
            return;
        }
        if (failure == null) {
            listener.onSuccess();
        } else {
            listener.onFailure(failure);
        }
    }
}
