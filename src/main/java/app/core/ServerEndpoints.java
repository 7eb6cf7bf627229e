/*
 * Gives backend URLs for the release or canary build, each optionally moved onto a base taken from
 * a system property. Also builds sensor request bodies, as multipart or form data, that carry the
 * device id, a signature of the current time and that time itself. Every URL getter goes through
 * withConfiguredBase, so the property applies the same way to each endpoint.
 */
package app.core;

import com.prinera.cover.LSApplication;
import com.squareup.mimecraft.FormEncoding;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

public class ServerEndpoints {

    /**
     * System property naming another server base (ending in "/") that replaces the code's own
     * base below, e.g. "http://127.0.0.1:8080/" for the local stand-in server. Unset, the code's
     * base is used. Read each time a URL is built, so set it before the classes that keep a URL in
     * a static field are loaded.
     */
    public static final String BASE_URL_PROPERTY = "cover.server.url";

    public static final String CODE_FIELD = "code";
    public static final String AUTH_FIELD = "auth";
    public static final String DID_FIELD = "did";

    /**
     * Picks the API base for the build type, then applies any configured base.
     */
    public static String getApiBaseUrl() {
        String cloudEndpointsApiBaseUrl;
        if (DeviceUtils.isReleaseBuild()) {
            cloudEndpointsApiBaseUrl = PROD_API_URL;
        } else {
            cloudEndpointsApiBaseUrl = CANARY_API_URL;
        }
        return withConfiguredBase(cloudEndpointsApiBaseUrl);
    }

    public static String getBaseUrl() {
        String baseUrl;
        if (DeviceUtils.isReleaseBuild()) {
            baseUrl = PROD_BASE_URL;
        } else {
            baseUrl = CANARY_BASE_URL;
        }
        return withConfiguredBase(baseUrl);
    }

    public static String getSensorUploadUrl() {
        String url;
        if (DeviceUtils.isReleaseBuild()) {
            url = PROD_SENSOR_UPLOAD_URL;
        } else {
            url = CANARY_SENSOR_UPLOAD_URL;
        }
        return withConfiguredBase(url);
    }

    /**
     * Puts the base that {@link #BASE_URL_PROPERTY} names in place of this build's base.
     */
    private static String withConfiguredBase(String url) {
        // Cuts the build's own base off the URL by its length and puts the configured base in
        // front. For the canary API URL, cutting the canary base leaves "api/1/", and a configured
        // base "B/" gives "B/api/1/". The URL must start with that build's base, which holds for
        // every URL the getters here pass in.
        String configuredBase = System.getProperty(BASE_URL_PROPERTY);
        if (configuredBase == null || configuredBase.length() == 0) {
            return url;
        }
        // The base is chosen by the same build test as the callers use, so the cut length matches
        // the URL's real prefix.
        String codeBase = DeviceUtils.isReleaseBuild() ? PROD_BASE_URL : CANARY_BASE_URL;
        return configuredBase + url.substring(codeBase.length());
    }

    /**
     * Backend endpoints for release, canary and local development builds.
     */
    private static final String PROD_BASE_URL = "https://service.example/";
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

    public static Multipart.Builder buildSensorPayload() {
        // One millisecond timestamp is both signed and sent, so auth and code always come from the
        // same value.
        long code = System.currentTimeMillis();

        String auth = HmacSigner.sign(code);

        Multipart.Builder bodyBuilder = new Multipart.Builder();

        // The parts are added in the order did, auth, code.
        bodyBuilder.addPart(new Part.Builder()
                .contentDisposition(formDataDisposition(DID_FIELD))
                .body(LSApplication.deviceId).build());
        bodyBuilder.addPart(new Part.Builder()
                .contentDisposition(formDataDisposition(AUTH_FIELD))
                .body(auth).build());
        bodyBuilder.addPart(new Part.Builder()
                .contentDisposition(formDataDisposition(CODE_FIELD))
                .body(String.valueOf(code)).build());

        return bodyBuilder;
    }

    /**
     * Carries the same three fields as buildSensorPayload, but form-encoded. Each call reads the
     * clock again, so two separate builders carry different codes.
     */
    public static FormEncoding.Builder buildSensorParams() {
        long code = System.currentTimeMillis();

        String auth = HmacSigner.sign(code);

        FormEncoding.Builder fb = new FormEncoding.Builder();
        fb.add(DID_FIELD, LSApplication.deviceId)
                .add(AUTH_FIELD, auth)
                .add(CODE_FIELD, String.valueOf(code));

        return fb;
    }

    private static String formDataDisposition(String name) {
        // For example, "did" gives: form-data; name="did".
        return "form-data; name=\"" + name + "\"";
    }

    public static String getSadUploadUrl() {
        // The path is appended to the API base after the configured base has been applied.
        return getApiBaseUrl() + SAD_UPLOAD_PATH;
    }
}
