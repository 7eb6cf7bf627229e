/*
 * Fetches a version code and name as JSON from the server's direct info file on a background
 * thread, and passes the result to an optional listener on the main thread. doInBackground runs
 * fetchVersionInfo, which requests the file with the running versionCode appended. onPostExecute
 * hands the outcome to notifyListener. The listener receives null when the fetch or parsing fails.
 */
package app.core;

import android.os.AsyncTask;

import com.prinera.cover.LSApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<Void, Void, VersionCheckTask.VersionInfo> {

    private static final String TAG = VersionCheckTask.class.getName();

    public static class VersionInfo {
        public final int versionCode;
        public String versionName;

        public VersionInfo(int versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    public interface VersionCheckListener {
        void onVersionInfo(VersionInfo versionInfo);
    }

    private static final String DIRECT_INFO_PATH = "static/direct_info.txt?cv=";
    private static final String DIRECT_INFO_URL = ServerEndpoints.getBaseUrl() + DIRECT_INFO_PATH;

    private static final String VERSION_CODE_KEY = "version_code";
    private static final String VERSION_NAME_KEY = "version_name";

    private VersionCheckListener listener = null;

    public VersionCheckTask(VersionCheckListener listener) {
        this.listener = listener;
    }

    protected VersionInfo fetchVersionInfo(Void... params) {
        Logger.debug(TAG, "Attempting to get version info");
        // The running app's versionCode is appended as the cv query value, e.g.
        // direct_info.txt?cv=42.
        JsonGetClient httpClient = new JsonGetClient(DIRECT_INFO_URL + LSApplication.versionCode);

        JSONObject versionInfo = httpClient.fetch();
        if (versionInfo != null) {
            try {
                Logger.debug(TAG,"Got direct dist info: " + versionInfo.getString(VERSION_CODE_KEY));
                // version_code is read as a string and then parsed, so "42" becomes 42; text like
                // "4x" throws NumberFormatException and the method returns null.
                return new VersionInfo(Integer.parseInt(versionInfo.getString(VERSION_CODE_KEY)),
                        versionInfo.getString(VERSION_NAME_KEY));

            } catch (NumberFormatException ex) {
                Logger.error(TAG, "Version code is not an integer!");
                return null;
            } catch (JSONException ex) {
                Logger.error(TAG, "Version info corrupted");
                return null;
            }
        } else {
            Logger.error(TAG, "Version info not retreived from " + DIRECT_INFO_URL);
            return null;
        }
    }

    protected void notifyListener(VersionInfo versionInfo) {
        if (listener != null) {
            // This is also called with null on failure, so listeners must handle a null
            // VersionInfo.
            listener.onVersionInfo(versionInfo);
        }
    }

    @Override
    protected VersionInfo doInBackground(Void... params) {
        return fetchVersionInfo(params);
    }

    @Override
    protected void onPostExecute(VersionInfo result) {
        notifyListener(result);
    }
}
