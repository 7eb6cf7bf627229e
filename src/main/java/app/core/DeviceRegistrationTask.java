package app.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.Gson;

/**
 * Posts the email, optional token and device details to the registration endpoint; on a reply with
 * a device id and secret, both are stored encrypted in default shared preferences and the listener
 * is told.
 */
public class DeviceRegistrationTask extends AsyncTask<Void, Void, JSONObject>
{
    private static final String TAG = DeviceRegistrationTask.class.getName();
    private static final String KEYGUARD_UNKNOWN = "unknown";
    private static final String KEYGUARD_NONE = "none";
    private static final String KEYGUARD_SECURE = "secure";
    public static final String NO_EMAIL_ADDRESS = "NO_EMAIL";

    private String email = null;
    private String token = null;
    private String errorMessage = null;

    /**
     * Held weakly so a pending task does not keep the listener alive; if it has been collected,
     * the outcome is dropped.
     */
    private WeakReference<RegistrationListener> listener;

    private static final String REGISTER_PATH = "ac";
    

	public static String clientKey = "CLIENT_KEY_PLACEHOLDER";

    public interface RegistrationListener {
        void onRegistered();

        void onRegistrationError(String message);
    }

    public DeviceRegistrationTask(RegistrationListener listener, String email, String token) {
        this.listener = new WeakReference<RegistrationListener>(listener);
        this.email = email;
        this.token = token;
    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {
        JSONObject result = null;

        String url = ServerEndpoints.getApiBaseUrl() + REGISTER_PATH;

        List<NameValuePair> params;
        String postData;

        // An empty email returns before errorMessage is set, so the listener gets an error with a
        // null message.
        if (StringUtils.isEmpty(email)) {
            return null;
        }

        params = buildParams(email);

        // token is optional; when null, the parameter is left out.
        if (token != null) {
            params.add(new BasicNameValuePair("token", token));
        }

        // The body is form-encoded pairs joined with "&" and sent as UTF-8.
        postData = FormEncoder.withSeparator("&").build().encode(params);

        HttpConnector connector = new HttpConnector();
        HttpURLConnection conn;
        URL endpoint = null;

        try {
            // A malformed URL ends the task with the unrecoverable message; no request is made.
            endpoint = new URL(url);
        } catch (MalformedURLException e) {
            Logger.wtf(TAG, "Registration URL malformed?");

            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_unrecoverable);
            return null;
        }

        conn = connector.open(endpoint);

        // read response
        OutputStream os = null;
        InputStream is = null;

        // Every failure below leaves result null and picks the message shown: protocol or JSON
        // errors mean try again, encoding is unrecoverable, other I/O means server down, and 403
        // means an auth error.
        try {
            conn.setRequestMethod("POST");

            os = conn.getOutputStream();

            // write POST data
            os.write(postData.getBytes("UTF-8"));
            os.close();

            int respCode = conn.getResponseCode();
            // Any code other than 200 fails, other 2xx codes included; 403 goes out as
            // AuthException, everything else as IOException.
            if (respCode != HttpURLConnection.HTTP_OK) {
                if (conn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // a 403 is reported as an auth error
                    throw new AuthException("Received 403 Forbidden from server.");
                } else {
                    String msg = "Unexpected HTTP response: " + conn.getResponseCode() + " " +
                            conn.getResponseMessage() + " to URL " + url;

                    throw new IOException(msg);
                }
            }

            is = conn.getInputStream();

            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            // readLine drops line breaks, so the JSON is parsed from the lines joined without
            // them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            try {
                result = new JSONObject(sb.toString());
            } catch (JSONException e) {
                Logger.error(
                        TAG,
                        "Couldn't decode JSON response from server: " +
                                sb.toString(), e);

                errorMessage = LSApplication.context.getResources().getString(R.string.general_error_tryagain);
            }
        } catch (ProtocolException e) {
            Logger.error(TAG, "Error setting up connection", e);

            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_tryagain);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Connection encoding bad", e);

            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_unrecoverable);
        } catch (IOException e) {
            Logger.error(TAG, "Error with HTTP I/O:  " + e.getMessage(), e);

            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_serverdown);
        } catch (AuthException e) {
            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_googleauth);
        } finally {
            // os was already closed after the write; this close only matters when the write itself
            // failed.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        handleResponse(result);
    }

    /**
     * Runs on the main thread through onPostExecute; a null result reports errorMessage.
     */
    protected void handleResponse(JSONObject result) {
        if (result == null) {
            notifyError(errorMessage);
            return;
        }

        String deviceId;
        String deviceSecret;

        try {
            // The keys contain a space; a missing key throws JSONException and is reported as try
            // again.
            deviceId = result.get("device id").toString();
            deviceSecret = result.get("device secret").toString();
        } catch (JSONException e1) {
            Logger.error(TAG, "JSON error decoding response which was: " + result.toString());

            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_tryagain);
            notifyError(errorMessage);
            return;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);

        // If either value is empty, nothing is stored and no listener is called at all.
        if (StringUtils.isEmpty(deviceId) || StringUtils.isEmpty(deviceSecret)) {
            Logger.error(TAG, "Device id or device secret was empty.");
        } else {
            String encryptedDeviceId = StringCipher.encrypt(clientKey, deviceId);
            String encryptedDeviceSecret = StringCipher.encrypt(clientKey, deviceSecret);

            // commit() writes before returning, so success is reported only after both values are
            // saved.
            sp.edit()
                    .putString("pref_device_id", encryptedDeviceId)
                    .putString("pref_device_secret", encryptedDeviceSecret).commit();

            notifySuccess();
        }
    }

    private void notifyError(String message) {
        if (listener != null) {
            RegistrationListener l = listener.get();

            if (l != null) {
                l.onRegistrationError(message);
            }
        }
    }

    private void notifySuccess() {
        if (listener != null) {
            RegistrationListener l = listener.get();

            if (l != null) {
                l.onRegistered();
            }
        }
    }

    /**
     * versionname passes through String.valueOf, so a null version name is sent as the text
     * "null".
     */
    private static List<NameValuePair> buildParams(String email) {
        List<NameValuePair> reg = ListFactory.newList();

        reg.add(new BasicNameValuePair("email", email));

        PackageInfo packageInfo = PackageUtils.getLockscreenPackageInfo();
        if (packageInfo != null) {
            reg.add(new BasicNameValuePair("versioncode", String.valueOf(packageInfo.versionCode)));
            reg.add(new BasicNameValuePair("versionname", String.valueOf(packageInfo.versionName)));
        }

        reg.add(new BasicNameValuePair("manufacturer", android.os.Build.MANUFACTURER));
        reg.add(new BasicNameValuePair("model", android.os.Build.MODEL));
        reg.add(new BasicNameValuePair("sdk", String.valueOf(Build.VERSION.SDK_INT)));
        reg.add(new BasicNameValuePair("board", Build.BOARD));
        reg.add(new BasicNameValuePair("brand", Build.BRAND));
        reg.add(new BasicNameValuePair("device", Build.DEVICE));
        reg.add(new BasicNameValuePair("display", Build.DISPLAY));
        reg.add(new BasicNameValuePair("hardware", Build.HARDWARE));

        // Sensor power data is sent only from non-release or alpha builds.
        if (!DeviceUtils.isReleaseBuild() || DeviceUtils.isAlphaBuild()) {
            String sensorPowerInfo = buildSensorPowerInfo();

            reg.add(new BasicNameValuePair("sensorPowerInfo", sensorPowerInfo));
            Logger.debug(TAG, "Set sensor power param to " + sensorPowerInfo);
        }

        // keyguard capability
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // isKeyguardSecure needs API 16; older releases send "unknown" instead.
            KeyguardManager km = (KeyguardManager) LSApplication.context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.isKeyguardSecure()) {
                reg.add(new BasicNameValuePair("keyguard", KEYGUARD_SECURE.toLowerCase()));
            } else {
                reg.add(new BasicNameValuePair("keyguard", KEYGUARD_NONE.toLowerCase()));
            }
        } else {
            reg.add(new BasicNameValuePair("keyguard", KEYGUARD_UNKNOWN.toLowerCase()));
        }

        // Profile names are sent only from API 14 up and only with a real email; NO_EMAIL_ADDRESS
        // marks a registration without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !email.equals(NO_EMAIL_ADDRESS)) {
            ProfileNameLoader.NameParts name = ProfileNameLoader.getProfileName();
            reg.add(new BasicNameValuePair("fname", name.firstName));
            reg.add(new BasicNameValuePair("lname", name.lastName));
        }

        reg.add(new BasicNameValuePair("androidrelease", Build.VERSION.RELEASE));

        return reg;
    }

    /**
     * Maps each present sensor among accelerometer, gyroscope and proximity to its rated power in
     * mA; absent sensors are left out, so the map can be empty.
     */
    private static String buildSensorPowerInfo() {
        SensorManager sensorManager = (SensorManager) LSApplication.context.getSystemService(Context.SENSOR_SERVICE);

        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        Map<String, String> sensorPowerInfoMap = MapFactory.newMap();
        if (accelerometer != null) {
            sensorPowerInfoMap.put("accelerometer", Float.toString(accelerometer.getPower()));
        }

        if (gyro != null) {
            sensorPowerInfoMap.put("gyro", Float.toString(gyro.getPower()));
        }

        if (proximity != null) {
            sensorPowerInfoMap.put("proximity", Float.toString(proximity.getPower()));
        }

        Gson mapper = new Gson();
        String sensorPowerInfo = mapper.toJson(sensorPowerInfoMap);

        return sensorPowerInfo;
    }
}
