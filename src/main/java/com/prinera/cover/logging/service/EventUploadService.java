package com.prinera.cover.logging.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.prinera.cover.LSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.core.BackupTask;
import app.core.BatteryStatus;
import app.core.BatteryStatusReader;
import app.core.DebugSettings;
import app.core.DeviceUtils;
import app.core.HmacSigner;
import app.core.HttpConnector;
import app.core.ListFactory;
import app.core.Logger;
import app.core.NetworkMonitor;
import app.core.ServerEndpoints;
import app.core.TipManager;

import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUploadService extends IntentService {
    /**
     * Throttle time and backup time both use wall-clock time, which survives a reboot.
     */
    private final static long THROTTLE_INTERVAL_MS = AlarmManager.INTERVAL_DAY;
    private final static long BACKUP_INTERVAL_MS = AlarmManager.INTERVAL_DAY;
    private static final float MIN_BATTERY_LEVEL = 0.2f;

    public static final String UPLOAD_DIR = "6ae6d070-5d2d";
    public static final String PREFS_NAME = "lu.pf";

    private static final String TAG = EventUploadService.class.getName();
    private static final String EVENT_PATH = "event";
    private static final String UPLOAD_URL = ServerEndpoints.getApiBaseUrl() + EVENT_PATH;
    /**
     * Only the newest 16 zip files are kept; older ones are deleted before uploading.
     */
    private static final int MAX_FILES_KEPT = 16;
    private static final int MAX_FILES_PER_UPLOAD = 10;
    /**
     * Byte cap per run on ACCEPTABLE connections: 64 * 1024 = 65536 bytes.
     */
    private static final long MAX_BYTES_ON_ACCEPTABLE = 64 * 1024;
    private final DebugSettings tracer = new DebugSettings(EventUploadService.class, 3000);
    private HttpConnector connectionFactory;

    // Must be a constructor, because it is spun up externally
    public EventUploadService() {
        super("EventUploadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tracer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tracer.stop();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            DebugSettings.trace("EUS: Started");

            if (connectionFactory == null) {
                this.connectionFactory = new HttpConnector();
            }

            // Uploads need both deviceId and deviceSecret.
            if (!isConfigured()) {
                return;
            }

            BatteryStatus status = BatteryStatusReader.getBatteryStatus();

            NetworkMonitor.ConnectivityLevel connectionStatus =
                    NetworkMonitor.getInstance().getConnectivity();

            boolean throttled = false;
            // No network or battery below 20% ends the run before the update check; the update
            // check runs even when not charging.
            if (connectionStatus == NetworkMonitor.ConnectivityLevel.NONE) {
                return;
            } else if (status.level < MIN_BATTERY_LEVEL) {
                return;
            } else if (DeviceUtils.isDirectBuild()) {
                // Check for updates in direct builds
                TipManager.checkForUpdateDirect();
            }

            // Uploads and backups only happen while charging.
            if (status.chargeState != BatteryStatus.ChargeState.CHARGING) {
                return;
            }

            tracer.checkCancelled();
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);

            // Limit how often we upload events on acceptable connections
            if (NetworkMonitor.getInstance().getConnectivity() ==
                    NetworkMonitor.ConnectivityLevel.ACCEPTABLE) {
                throttled = true;
                long lastAttemptTimestamp = prefs.getLong("pref_cn_lu", 0);

                long throttleTimeElapsed = System.currentTimeMillis() - lastAttemptTimestamp;

                if (throttleTimeElapsed < THROTTLE_INTERVAL_MS) {
                    Logger.debug(TAG, "Not uploading events due to throttling");
                    return;
                } else {
                    Logger.debug(TAG, "Performing throttled upload");
                }
            }

            Logger.info(TAG, "Uploading...");
            tracer.reportProgress();
            tracer.checkCancelled();

            long lastBackupTimestamp = prefs.getLong("pref_bck_lu", 0);

            long timeSinceLastBackup = System.currentTimeMillis() - lastBackupTimestamp;
            if (timeSinceLastBackup > BACKUP_INTERVAL_MS) {
                Logger.info(TAG, "Performing backup!");
                BackupTask.start();
            } else {
                long backupMillisRemaining = BACKUP_INTERVAL_MS - timeSinceLastBackup;
                Logger.debug(TAG, "Eligible for backup in " + (backupMillisRemaining / 60000) + " minutes");
            }

            tracer.checkCancelled();
            File uploadDir = new File(getFilesDir(), UPLOAD_DIR);

            boolean uploaded = false;
            long numBytesUploaded = 0;
            if (uploadDir.isDirectory()) {
                File[] existingZipfiles = uploadDir.listFiles();
                // Zip files are named by millisecond timestamps, so path order puts the oldest
                // first.
                Arrays.sort(existingZipfiles);
                // With 20 files, thresholdIdx is 4: files 0 to 3 are deleted and 4 to 19 are kept.
                int thresholdIdx = Math.max(0, existingZipfiles.length - MAX_FILES_KEPT);
                for (int i = 0; i < existingZipfiles.length; i++) {
                    tracer.checkCancelled();

                    File zipfile = existingZipfiles[i];
                    if (i < thresholdIdx) {
                        Logger.debug(TAG, "Deleting old zipfile: " + zipfile.getAbsolutePath());
                        zipfile.delete();
                    } else {
                        // On good connections, send at most MAX_FILES_PER_UPLOAD files
                        if (!throttled && (i - thresholdIdx) >= MAX_FILES_PER_UPLOAD) {
                            Logger.debug(TAG, "Stopping upload at " + MAX_FILES_PER_UPLOAD + " files on GOOD connection");
                            break;
                        } else {
                            Logger.debug(TAG, "found zipfile " + zipfile.getAbsolutePath() + " size: " + zipfile.length());
                        }

                        // On acceptable connections, send only a limited number of bytes
                        if (throttled && uploaded && zipfile.length() + numBytesUploaded > MAX_BYTES_ON_ACCEPTABLE) {
                            Logger.debug(TAG, "Stopping upload at " + numBytesUploaded + " bytes on ACCEPTABLE connection");
                            break;
                        }

                        try {
                            if (uploadFile(zipfile)) {
                                // Length is read before delete, while the file still exists.
                                numBytesUploaded += zipfile.length();
                                zipfile.delete();
                                uploaded = true;
                                Logger.info(TAG, "file uploaded deleting... " + zipfile.getName());
                            }
                        } catch (IOException e) {
                            Logger.error(TAG, "Failed to upload", e);
                            // Ends the run before pref_cn_lu is written, so a failed throttled run
                            // can retry within the day.
                            return;
                        }
                    }
                }
            } else {
                Logger.error(TAG, "directory not created");
            }

            // Update our throttling time after a throttled upload
            if (throttled) {
                // Written even when nothing was uploaded, so an empty throttled run still waits a
                // day.
                prefs.edit().putLong("pref_cn_lu", System.currentTimeMillis()).apply();
            }

            DebugSettings.trace("EUS: Successful");
        } catch (DebugSettings.TaskCancelledException e) {
            if (!DeviceUtils.isReleaseBuild()) {
                Logger.debug(TAG, "Cancelled", e);
                DebugSettings.trace("EUS: Cancelled");
            }
        }
    }

    /**
     * Each file first gets its own upload URL, so one file costs two requests. Returns true or
     * throws, never false.
     */
    private boolean uploadFile(File file) throws IOException {
        String uploadUrl = requestUploadUrl();

        Logger.debug(TAG, "uploading zipfile: " + file.getName());
        Multipart.Builder builder = ServerEndpoints.buildSensorPayload();
        Part filePart = new Part.Builder()
                .contentDisposition(buildFormDataHeader(file.getName()))
                .contentType("application/gzip")
                .body(file).build();

        builder.addPart(filePart);

        postMultipart(connectionFactory, uploadUrl, builder.build());

        return true;
    }

    private String requestUploadUrl() throws IOException {
        Logger.debug(TAG, "Getting upload URL");
        HttpURLConnection connection = null;
        String uploadUrl = null;
        long timestamp = System.currentTimeMillis();
        // The same timestamp is signed and also sent as "code".
        String signature = HmacSigner.sign(timestamp);
        try {
            connection = connectionFactory.open(new URL(UPLOAD_URL));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            // Add post params
            ArrayList<BasicNameValuePair> nameValuePairs = ListFactory.listOf(
                    new BasicNameValuePair("did", LSApplication.deviceId),
                    new BasicNameValuePair("auth", signature),
                    new BasicNameValuePair("code", String.valueOf(timestamp))
            );
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
            OutputStream output = connection.getOutputStream();
            entity.writeTo(output);
            output.close();

            BufferedReader in = null;
            try {
                // HttpURLConnection throws here for error statuses, so the status check below only
                // catches other non-200 replies.
                InputStream inputStream = connection.getInputStream();
                in = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                String line = in.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = in.readLine();
                }

                uploadUrl = parseUploadUrl(stringBuilder.toString());
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            if (connection.getResponseCode() != 200) {
                String message =
                        "Unexpected HTTP response: "
                                + connection.getResponseCode()
                                + " "
                                + connection.getResponseMessage();
                throw new IOException(message);
            }
        } catch (ProtocolException e) {
            Logger.error(TAG, "error", e);
        } catch (MalformedURLException e) {
            Logger.error(TAG, "error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (uploadUrl == null) {
            throw new IOException("Failed to get upload URL from server");
        }

        return uploadUrl;
    }

    /**
     * Returns null for unparsable JSON or a missing "url" key.
     */
    private String parseUploadUrl(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getString("url");
        } catch (JSONException e) {
            Logger.error(TAG, "Invalid json from server");
            return null;
        }
    }

    private String buildFormDataHeader(String filename) {
        // The multipart field must be named "file"; the filename is the zip's timestamp name.
        return "form-data; name=\"file\"; filename=\"" + filename + "\"";
    }

    /**
     * Posts the multipart body as multipart/form-data; a reply other than 200 is an IOException.
     * BackupTask and SensorDebugPostTask send their uploads through here too.
     */
    public static void postMultipart(HttpConnector connectionFactory, String uploadUrl,
            Multipart multipartBody) throws IOException {
        HttpURLConnection connection = null;
        OutputStream output = null;
        try {
            connection = connectionFactory.open(new URL(uploadUrl));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            // Copy the body's headers onto the request
            for (Map.Entry<String, String> header : multipartBody.getHeaders().entrySet()) {
                // Send multipart/form-data instead of multipart/mixed
                String fixedValue = header.getValue().replace("multipart/mixed", "multipart/form-data");
                connection.addRequestProperty(header.getKey(), fixedValue);
            }

            output = connection.getOutputStream();
            multipartBody.writeBodyTo(output);
            output.close();

            if (connection.getResponseCode() != 200) {
                String message = "Unexpected HTTP response: "
                        + connection.getResponseCode()
                        + " "
                        + connection.getResponseMessage();
                throw new IOException(message);
            }

        } catch (ProtocolException e) {
            Logger.error(TAG, "error", e);
        } catch (MalformedURLException e) {
            Logger.error(TAG, "error", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    public boolean isConfigured() {
        return (LSApplication.deviceId != null && LSApplication.deviceSecret != null);
    }
}
