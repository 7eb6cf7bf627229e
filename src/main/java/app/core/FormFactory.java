package app.core;

import com.prinera.cover.LSApplication;

public class FormFactory {

    /**
     * These field names are shared by the multipart payload and the form-encoded params, so both
     * must stay in step.
     */
    public static final String CODE_FIELD = "code";
    public static final String AUTH_FIELD = "auth";
    public static final String DID_FIELD = "did";

    /**
     * Release builds use the production endpoints, and all other builds use canary.
     */
    public static String getApiBaseUrl() {
        String cloudEndpointsApiBaseUrl;
        if (DeviceUtils.isReleaseBuild()) {
            cloudEndpointsApiBaseUrl = PROD_API_URL;
        } else {
            cloudEndpointsApiBaseUrl = CANARY_API_URL;
        }
        return cloudEndpointsApiBaseUrl;
    }

    public static String getBaseUrl() {
        String baseUrl;
        if (DeviceUtils.isReleaseBuild()) {
            baseUrl = PROD_BASE_URL;
        } else {
            baseUrl = CANARY_BASE_URL;
        }
        return baseUrl;
    }

    public static String getSensorUploadUrl() {
        String url;
        if (DeviceUtils.isReleaseBuild()) {
            url = PROD_SENSOR_UPLOAD_URL;
        } else {
            url = CANARY_SENSOR_UPLOAD_URL;
        }
        return url;
    }

    /**
     * Backend endpoints for release, canary and local development builds.
     */
    private static final String PROD_BASE_URL = "https://service.example/";
    /**
     * Derived URLs are plain concatenations, so each base must end with "/".
     */
    private static final String PROD_API_URL = PROD_BASE_URL + "api/1/";
    private static final String PROD_SENSOR_UPLOAD_URL = PROD_API_URL + "sensordata/upload";

    private static final String CANARY_BASE_URL = "https://testing.example/";
    private static final String CANARY_API_URL = CANARY_BASE_URL + "api/1/";
    private static final String CANARY_SENSOR_UPLOAD_URL = CANARY_API_URL + "sensordata/upload";

    private static final String DEV_BASE_URL = "http://192.168.1.134:8080/";
    private static final String DEV_API_URL = DEV_BASE_URL + "api/1/";
    private static final String DEV_SENSOR_UPLOAD_URL = DEV_API_URL + "sensordata/upload";

    public static final String UNSUPPORTED_APK_UPDATE_URL = "http://shortlink.example/apk-update";

    private static final boolean DEBUG_MODE = false;

    public static final String SERVER_CLIENT_ID = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";

    private static final String SAD_UPLOAD_PATH = "sad/upload";

    /**
     * The same timestamp is both signed and sent as the code field, so the server can recompute
     * the signature. Reading the clock twice would break that pairing.
     */
    public static SensorPayload.SensorPayloadBuilder buildSensorPayload() {
        long code = System.currentTimeMillis();

        String auth = HmacSigner.sign(code);

        SensorPayload.SensorPayloadBuilder bodyBuilder = new SensorPayload.SensorPayloadBuilder();

        bodyBuilder.addPart(new FormPart.FormPartBuilder()
                .disposition(formDataDisposition(DID_FIELD))
                .value(LSApplication.deviceId).build());
        bodyBuilder.addPart(new FormPart.FormPartBuilder()
                .disposition(formDataDisposition(AUTH_FIELD))
                .value(auth).build());
        bodyBuilder.addPart(new FormPart.FormPartBuilder()
                .disposition(formDataDisposition(CODE_FIELD))
                .value(String.valueOf(code)).build());

        return bodyBuilder;
    }

    /**
     * Carries the same did, auth and code fields as buildSensorPayload, but as form params.
     */
    public static FormParams.FormBuilder buildSensorParams() {
        long code = System.currentTimeMillis();

        String auth = HmacSigner.sign(code);

        FormParams.FormBuilder fb = new FormParams.FormBuilder();
        fb.add(DID_FIELD, LSApplication.deviceId)
                .add(AUTH_FIELD, auth)
                .add(CODE_FIELD, String.valueOf(code));

        return fb;
    }

    /**
     * For example, "did" becomes: form-data; name="did"
     */
    private static String formDataDisposition(String name) {
        return "form-data; name=\"" + name + "\"";
    }

    /**
     * The API base plus "sad/upload", with no separator added because the base already ends in
     * "/".
     */
    public static String getSadUploadUrl() {
        return getApiBaseUrl() + SAD_UPLOAD_PATH;
    }
}
