package app.core;

import android.os.AsyncTask;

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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.joda.time.DateTime;

/**
 * Asks the server whether a backup exists for the given email and token, off the main thread, and
 * hands the outcome to a listener on the main thread.
 */
public class RestoreInfoTask extends AsyncTask<Void, Void, Object> {
   private static final String FIND_RESTORE_KEY = "findrestore";
   private static final String DOWNLOAD_QUERYSTRING_KEY = "download_querystring";
   private static final String DOWNLOAD_URL_KEY = "download_url";
   private static final String BACKUP_TIMESTAMP_KEY = "backup_timestamp";
   private static final String DEVICE_UID_KEY = "device_uid";
   private static final String FIND_RESTORE_URL = ServerEndpoints.getApiBaseUrl()
            + "findrestore";
   private static final String LOG_TAG = RestoreInfoTask.class.getName();
   /**
    * Held weakly so a pending request does not keep the requester alive. If the requester has been
    * collected, the result is dropped.
    */
   private WeakReference<RestoreInfoTask.RestoreListener> listener;
   private String email;
   private String token;
   /**
    * Set during the background fetch and read later by deliverResult on the main thread. It stays
    * null when the server answers 200 but omits a key, so onError can receive null.
    */
   private String errorMessage;


   public RestoreInfoTask(String email, String token,
            RestoreListener listener) {
      this.email = email;
      this.token = token;
      this.listener = new WeakReference<RestoreInfoTask.RestoreListener>(
            listener);
   }

   @Override
   protected Object doInBackground(Void... params) {
      return fetchRestoreInfo(params);
   }

   /**
    * The result is null on every failure path.
    */
   @Override
   protected void onPostExecute(Object result) {
      // this is called on the main thread
      deliverResult((RestoreInfoTask.RestoreInfo) result);
   }

   /**
    * Returns null on any failure, including a valid reply that lacks any of the four keys.
    * errorMessage is set only on the exception paths below.
    */
   protected RestoreInfo fetchRestoreInfo(Void... params) {
      HttpConnector conn = new HttpConnector();
      RestoreInfo restoreInfo = null;

      try {
         // A MalformedURLException skips the whole request and leaves errorMessage null.
         HttpURLConnection mConn = conn.open(new URL(FIND_RESTORE_URL));
         List<NameValuePair> params2 = new ArrayList<NameValuePair>();
         params2.add(new BasicNameValuePair("email", email));
         params2.add(new BasicNameValuePair("token", token));
         String paramString = URLEncodedUtils.format(params2, '&', "UTF-8");
         OutputStream out = null;
         InputStream in = null;

         try {
            mConn.setRequestMethod("POST");
            mConn.setDoOutput(true);
            out = mConn.getOutputStream();
            // Closing the stream finishes the request body before the response code is read.
            out.write(paramString.getBytes("UTF-8"));
            out.close();

            // A 403 becomes an AuthException so the user gets the sign-in message. Every other
            // non-200 response goes to the IOException handler and its server-down message.
            if (mConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
               if (mConn.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                  throw new AuthException(
                        "Received 403 Forbidden from server.");
               } else {
                  throw new IOException(
                        "Unexpected HTTP response: " + mConn.getResponseCode()
                              + " " + mConn.getResponseMessage()
                              + " to URL "
                              + FIND_RESTORE_URL);
               }
            }

            in = mConn.getInputStream();
            StringBuilder b = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line = null;

            // readLine drops line breaks. The JSON parser does not need them, since whitespace
            // between tokens is optional.
            while ((line = r.readLine()) != null) {
               b.append(line);
            }

            try {
               JSONObject response = new JSONObject(b.toString());

               // All four keys must be present. Otherwise restoreInfo stays null and the caller
               // sees an error.
               if (response.has(BACKUP_TIMESTAMP_KEY)
                        && response.has(DEVICE_UID_KEY)
                        && response.has(DOWNLOAD_URL_KEY)
                        && response.has(DOWNLOAD_QUERYSTRING_KEY)) {
                  restoreInfo = new RestoreInfo();
                  restoreInfo.deviceUid = response.getString(DEVICE_UID_KEY);
                  restoreInfo.backupTimestamp = DateTime.parse(response.getString(
                              BACKUP_TIMESTAMP_KEY));
                  restoreInfo.downloadUrl = response.getString(
                           DOWNLOAD_URL_KEY);
                  restoreInfo.downloadQuerystring = response.getString(
                           DOWNLOAD_QUERYSTRING_KEY);
               }
            } catch (JSONException e) {
               Logger.error(
                     LOG_TAG,
                     "Couldn't decode JSON response from server: " + b.toString(),
                     e);
               errorMessage = LSApplication.context.getResources().getString(
                        R.string.general_error_tryagain);
            }
         } catch (ProtocolException e) {
            // ProtocolException and UnsupportedEncodingException are IOException subclasses, so
            // these handlers must stay ahead of the IOException handler.
            Logger.error(LOG_TAG, "Error setting up connection", e);
            errorMessage = LSApplication.context.getResources().getString(
                     R.string.general_error_tryagain);
         } catch (UnsupportedEncodingException e) {
            Logger.error(LOG_TAG, "Connection encoding bad", e);
            errorMessage = LSApplication.context.getResources().getString(
                     R.string.general_error_unrecoverable);
         } catch (IOException e) {
            Logger.error(LOG_TAG,
                  "Error with HTTP I/O:  " + e.getMessage(), e);
            errorMessage = LSApplication.context.getResources().getString(
                     R.string.general_error_serverdown);
         } catch (AuthException e) {
            errorMessage = LSApplication.context.getResources().getString(
                     R.string.general_error_googleauth);
         } finally {
            // clean up our streams
            if (out != null) {
               try {
                  // out was already closed after the write. This second close covers a write that
                  // threw first. Close failures are ignored.
                  out.close();
               } catch (IOException e) {
                  ;
               }
            }

            if (in != null) {
               try {
                  in.close();
               } catch (IOException e) {
                  ;
               }
            }
         }
      } catch (MalformedURLException e) {
         Logger.error(LOG_TAG, "Exception", e);
      }

      return restoreInfo;
   }

   /**
    * Runs on the main thread. A null restoreInfo always goes to onError with whatever errorMessage
    * holds.
    */
   protected void deliverResult(RestoreInfo restoreInfo) {
      if (listener != null) {
         RestoreListener requester = listener.get();

         if (requester != null) {
            if (restoreInfo != null) {
               requester.onSuccess(restoreInfo);
            } else {
               requester.onError(errorMessage);
            }
         }
      }
   }

   /**
    * Non-static, so each instance keeps a reference to its task.
    */
   public class RestoreInfo {
      public DateTime backupTimestamp;
      public String deviceUid;
      public String downloadUrl;
      public String downloadQuerystring;
   }

   public interface RestoreListener {
      public void onSuccess(RestoreInfo restoreInfo);

      public void onError(String errorMessage);
   }
}
