package app.core;

import android.os.AsyncTask;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Removes the e-mail address that this device registered with from the server. The sign-in token
 * proves the address is the user's. The listener hears the outcome on the main thread.
 */
public class RegistrationTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = RegistrationTask.class.getName();
    private static final String REMOVE_EMAIL_PATH = "removeemail";

    public interface Listener {
        void onSuccess();

        void onError(String message);
    }

    private final String token;
    private final String deviceId;
    private final String email;
    private Listener listener;
    private String errorMessage;

    public RegistrationTask(String token, String deviceId, String email) {
        this.token = token;
        this.deviceId = deviceId;
        this.email = email;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("did", deviceId));
        form.add(new BasicNameValuePair("email", email));
        form.add(new BasicNameValuePair("token", token));
        HttpURLConnection connection = null;
        try {
            connection = new HttpConnector().open(new URL(ServerEndpoints.getApiBaseUrl() + REMOVE_EMAIL_PATH));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(URLEncodedUtils.format(form, '&', "UTF-8").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                errorMessage = LSApplication.context.getResources().getString(R.string.general_error_googleauth);
            } else {
                Logger.error(TAG, "Unexpected HTTP response: " + code + " " + connection.getResponseMessage());
                errorMessage = LSApplication.context.getResources().getString(R.string.general_error_serverdown);
            }
        } catch (IOException e) {
            Logger.error(TAG, "Error with HTTP I/O: " + e.getMessage(), e);
            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_serverdown);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean removed) {
        if (listener == null) {
            return;
        }
        if (removed) {
            listener.onSuccess();
        } else {
            listener.onError(errorMessage);
        }
    }
}
