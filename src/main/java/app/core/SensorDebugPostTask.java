package app.core;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.prinera.cover.l.event.serializable.SensorDebugEvent;
import com.prinera.cover.logging.service.EventUploadService;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

import java.io.IOException;

/**
 * Uploads a sensor debug event to the server's sensor-data endpoint: the signed did/auth/code
 * fields and the event's JSON as the "data" part. Failures are logged.
 */
public class SensorDebugPostTask extends AsyncTask<SensorDebugEvent, Void, Boolean> {
    private static final String TAG = SensorDebugPostTask.class.getName();

    private final SensorDebugEvent event;

    public SensorDebugPostTask(SensorDebugEvent event) {
        this.event = event;
    }

    @Override
    protected Boolean doInBackground(SensorDebugEvent... params) {
        Multipart body = ServerEndpoints.buildSensorPayload()
                .addPart(new Part.Builder()
                        .contentDisposition("form-data; name=\"data\"")
                        .contentType("application/json")
                        .body(new Gson().toJson(params[0])).build())
                .build();
        try {
            EventUploadService.postMultipart(SensorDebugEvent.client, ServerEndpoints.getSensorUploadUrl(), body);
            Logger.debug(TAG, "Sensor debug event uploaded, taken at " + event.timestamp);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "Sensor debug upload failed", e);
            return false;
        }
    }
}
