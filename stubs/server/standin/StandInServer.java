/*
 * The local stand-in for the app's server (stubs/server), not the app and not the real service:
 * a small HTTP server on this machine (JDK com.sun.net.httpserver) that does what the app expects
 * of its server. It registers devices and checks their signed calls (did, code, and auth =
 * Base64 HmacMD5 of "did|code" under the device secret, as app/core/HmacSigner computes), hands out
 * event upload URLs, stores the uploads and decrypts their events with the test private key, answers
 * the cold-start table from the app-run events that arrived, the direct-build version it was
 * started with, sensor-data uploads, backup upload/find/download and e-mail removal. Sign-in tokens
 * are checked against the accounts it was given (addAccount / --account). All state is in memory.
 *
 * Run: stubs/server/run.sh [--port 8080] [--version-code N --version-name NAME] [--account EMAIL=TOKEN]
 * From a test: new StandInServer().start(port) ... stop(); the getters show what it stored.
 * The app reaches it when the system property cover.server.url is http://127.0.0.1:PORT/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    public static final String API = "/api/1/";
    public static final String NO_EMAIL = "NO_EMAIL";
    /** The environments that the app ranks apps for (its cold-start table's "env-" keys). */
    private static final String[] ENVIRONMENTS = {"Home", "Work", "Driving", "Other"};

    /** A registered device. */
    public static final class Device {
        public final String id;
        public final String secret;
        /** The e-mail it registered with; null without one or after removal. */
        public volatile String email;
        /** The registration form (device details), without the token. */
        public final Map<String, String> info;

        Device(String id, String secret, String email, Map<String, String> info) {
            this.id = id;
            this.secret = secret;
            this.email = email;
            this.info = info;
        }
    }

    /** One decrypted event of an upload. */
    public static final class ReceivedEvent {
        public final String deviceId;
        /** When the app stored it (ms). */
        public final long storedAt;
        /** The event's JSON as the app wrote it. */
        public final String json;
        /** The same, parsed (see Json). */
        public final Map<String, Object> fields;

        ReceivedEvent(String deviceId, long storedAt, String json, Map<String, Object> fields) {
            this.deviceId = deviceId;
            this.storedAt = storedAt;
            this.json = json;
            this.fields = fields;
        }
    }

    /** An event upload file as it arrived (gzip). */
    public static final class Upload {
        public final String deviceId;
        public final String fileName;
        public final byte[] gzip;

        Upload(String deviceId, String fileName, byte[] gzip) {
            this.deviceId = deviceId;
            this.fileName = fileName;
            this.gzip = gzip;
        }
    }

    /** A backup pack a device uploaded. */
    public static final class Backup {
        public final String blobId;
        public final String secret;
        public final String deviceId;
        public final long createdAt;
        public final byte[] data;

        Backup(String blobId, String secret, String deviceId, long createdAt, byte[] data) {
            this.blobId = blobId;
            this.secret = secret;
            this.deviceId = deviceId;
            this.createdAt = createdAt;
            this.data = data;
        }
    }

    /** A sensor-data upload: the device and the event JSON. */
    public static final class SensorUpload {
        public final String deviceId;
        public final String json;

        SensorUpload(String deviceId, String json) {
            this.deviceId = deviceId;
            this.json = json;
        }
    }

    private final EventDecryptor decryptor = new EventDecryptor();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> accounts = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> uploadSlots = new LinkedHashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final List<ReceivedEvent> events = new ArrayList<>();
    private final List<SensorUpload> sensorUploads = new ArrayList<>();
    private final Map<String, Backup> backups = new LinkedHashMap<>();
    private Integer versionCode;
    private String versionName;
    private boolean verbose;
    private HttpServer server;

    /**
     * Starts serving on 127.0.0.1 at the port (0 picks a free one); returns the port.
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's cover.server.url property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** An account of the sign-in service: a token it accepts for that e-mail. */
    public synchronized void addAccount(String email, String token) {
        accounts.put(email, token);
    }

    /** The version that static/direct_info.txt answers; without it that file is not found. */
    public synchronized void setDirectVersion(int code, String name) {
        versionCode = code;
        versionName = name;
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized Device getDevice(String id) {
        return devices.get(id);
    }

    public synchronized List<ReceivedEvent> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<SensorUpload> getSensorUploads() {
        return new ArrayList<>(sensorUploads);
    }

    public synchronized List<Backup> getBackups() {
        return new ArrayList<>(backups.values());
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply status(int status, String message) {
            return new Reply(status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            reply = Reply.status(400, "Bad request: " + e.getMessage());
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String base = "http://" + hostOf(exchange) + "/";
        boolean post = method.equals("POST");
        if (post && path.equals(API + "ac")) {
            return register(Forms.parseForm(text(body)));
        } else if (post && path.equals(API + "event")) {
            return uploadUrl(Forms.parseForm(text(body)), base);
        } else if (post && path.startsWith("/upload/events/")) {
            return eventUpload(path.substring("/upload/events/".length()), Forms.parseMultipart(contentType, body));
        } else if (post && path.equals(API + "cs")) {
            return coldStart(Forms.parseForm(text(body)));
        } else if (method.equals("GET") && path.equals("/static/direct_info.txt")) {
            return directInfo();
        } else if (post && path.equals(API + "sensordata/upload")) {
            return sensorData(Forms.parseMultipart(contentType, body));
        } else if (post && path.equals(API + "findrestore")) {
            return findRestore(Forms.parseForm(text(body)), base);
        } else if (post && path.equals(API + "backup/upload")) {
            return backupUpload(Forms.parseMultipart(contentType, body));
        } else if (method.equals("GET") && path.startsWith("/backup/download/")) {
            return backupDownload(path.substring("/backup/download/".length()),
                    Forms.parseForm(exchange.getRequestURI().getRawQuery()));
        } else if (post && path.equals(API + "removeemail")) {
            return removeEmail(Forms.parseForm(text(body)));
        } else if (method.equals("GET") && path.equals("/standin/events")) {
            return listEvents();
        }
        return Reply.status(404, "Not found");
    }

    /** {API}ac: registers a device; an e-mail needs a token the sign-in service accepts. */
    private Reply register(Map<String, String> form) {
        String email = form.get("email");
        if (email == null || email.isEmpty()) {
            return Reply.status(400, "No email");
        }
        if (!email.equals(NO_EMAIL) && !tokenValid(email, form.get("token"))) {
            return Reply.status(403, "Sign-in token refused");
        }
        Map<String, String> info = new LinkedHashMap<>(form);
        info.remove("token");
        Device device = new Device(randomHex(8), randomText(24), email.equals(NO_EMAIL) ? null : email, info);
        devices.put(device.id, device);
        log("registered device " + device.id + (device.email == null ? "" : " for " + device.email));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("device id", device.id);
        reply.put("device secret", device.secret);
        return Reply.json(reply);
    }

    /** {API}event: a one-time URL the device uploads one event file to. */
    private Reply uploadUrl(Map<String, String> form, String base) {
        Device device = signedBy(form);
        if (device == null) {
            return Reply.status(403, "Signature refused");
        }
        String slot = randomHex(12);
        uploadSlots.put(slot, device.id);
        return Reply.json(Collections.singletonMap("url", base + "upload/events/" + slot));
    }

    /** The upload URL: stores the file and the events it holds. */
    private Reply eventUpload(String slot, Map<String, Forms.Part> parts) {
        Device device = signedBy(textParts(parts));
        if (device == null || !device.id.equals(uploadSlots.get(slot))) {
            return Reply.status(403, "Signature or upload URL refused");
        }
        Forms.Part file = parts.get("file");
        if (file == null) {
            return Reply.status(400, "No file");
        }
        List<ReceivedEvent> received = new ArrayList<>();
        try {
            Map<?, ?> batch = (Map<?, ?>) Json.parse(new String(gunzip(file.body), StandardCharsets.UTF_8));
            for (Object item : (List<?>) batch.get("events")) {
                Map<?, ?> record = (Map<?, ?>) item;
                String json = decryptor.decrypt((String) record.get("payload"), (String) record.get("sk"),
                        (String) record.get("iv"));
                @SuppressWarnings("unchecked")
                Map<String, Object> fields = (Map<String, Object>) Json.parse(json);
                received.add(new ReceivedEvent(device.id, ((Number) record.get("timestamp")).longValue(), json, fields));
            }
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            return Reply.status(400, "Unreadable event file: " + e);
        }
        uploadSlots.remove(slot);
        uploads.add(new Upload(device.id, file.filename, file.body));
        events.addAll(received);
        for (ReceivedEvent event : received) {
            log("event from " + device.id + ": " + event.json);
        }
        return Reply.json(Collections.singletonMap("events", received.size()));
    }

    /**
     * {API}cs: {"fa":{"env-&lt;environment&gt;":{package:runs}}} over the app-run events of all
     * devices, the environment being the overridden one if set. Every environment that the app
     * ranks is named, with an empty map while no run was counted for it.
     */
    private Reply coldStart(Map<String, String> form) {
        if (signedBy(form) == null) {
            return Reply.status(403, "Signature refused");
        }
        Map<String, Map<String, Long>> counts = new TreeMap<>();
        for (String environment : ENVIRONMENTS) {
            counts.put("env-" + environment, new TreeMap<>());
        }
        for (ReceivedEvent event : events) {
            if (!"APP_RUN_EVENT".equals(event.fields.get("eventType"))) {
                continue;
            }
            Object packageName = event.fields.get("packageName");
            Object context = event.fields.get("runContextInfo");
            if (!(packageName instanceof String) || !(context instanceof Map)) {
                continue;
            }
            Object environment = ((Map<?, ?>) context).get("overriddenEnvironment");
            if (environment == null) {
                environment = ((Map<?, ?>) context).get("environment");
            }
            if (environment == null) {
                continue;
            }
            counts.computeIfAbsent("env-" + environment, k -> new TreeMap<>())
                    .merge((String) packageName, 1L, Long::sum);
        }
        return Reply.json(Collections.singletonMap("fa", counts));
    }

    /** static/direct_info.txt: the version the stand-in was started with. */
    private Reply directInfo() {
        if (versionCode == null) {
            return Reply.status(404, "No version set");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("version_code", String.valueOf(versionCode));
        reply.put("version_name", versionName);
        return Reply.json(reply);
    }

    /** {API}sensordata/upload: stores the event JSON of a signed upload. */
    private Reply sensorData(Map<String, Forms.Part> parts) {
        Device device = signedBy(textParts(parts));
        if (device == null) {
            return Reply.status(403, "Signature refused");
        }
        Forms.Part data = parts.get("data");
        if (data == null) {
            return Reply.status(400, "No data");
        }
        sensorUploads.add(new SensorUpload(device.id, data.text()));
        log("sensor data from " + device.id + ", " + data.body.length + " bytes");
        return Reply.json(Collections.emptyMap());
    }

    /** {API}backup/upload: stores a device's backup pack. */
    private Reply backupUpload(Map<String, Forms.Part> parts) {
        Device device = signedBy(textParts(parts));
        if (device == null) {
            return Reply.status(403, "Signature refused");
        }
        Forms.Part pack = parts.get("backup");
        if (pack == null) {
            return Reply.status(400, "No backup");
        }
        Backup backup = new Backup(randomHex(12), randomText(18), device.id, System.currentTimeMillis(), pack.body);
        backups.put(backup.blobId, backup);
        log("backup " + backup.blobId + " from " + device.id + ", " + pack.body.length + " bytes");
        return Reply.json(Collections.singletonMap("blob_id", backup.blobId));
    }

    /** {API}findrestore: the latest backup of the devices registered with that e-mail. */
    private Reply findRestore(Map<String, String> form, String base) {
        String email = form.get("email");
        if (!tokenValid(email, form.get("token"))) {
            return Reply.status(403, "Sign-in token refused");
        }
        Backup latest = null;
        for (Backup backup : backups.values()) {
            Device device = devices.get(backup.deviceId);
            if (device != null && email.equals(device.email)
                    && (latest == null || backup.createdAt >= latest.createdAt)) {
                latest = backup;
            }
        }
        if (latest == null) {
            return Reply.status(404, "No backup for " + email);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("backup_timestamp", Instant.ofEpochMilli(latest.createdAt).toString());
        reply.put("device_uid", latest.deviceId);
        reply.put("download_url", base + "backup/download/" + latest.blobId);
        reply.put("download_querystring", "secret=" + latest.secret);
        return Reply.json(reply);
    }

    /** backup/download/&lt;blob&gt;?secret=..: the pack, for the secret that findrestore gave. */
    private Reply backupDownload(String blobId, Map<String, String> query) {
        Backup backup = backups.get(blobId);
        if (backup == null) {
            return Reply.status(404, "No such backup");
        }
        if (!backup.secret.equals(query.get("secret"))) {
            return Reply.status(403, "Wrong secret");
        }
        return new Reply(200, "application/zip", backup.data);
    }

    /** {API}removeemail: forgets the e-mail of a device, for the holder of that e-mail's token. */
    private Reply removeEmail(Map<String, String> form) {
        String email = form.get("email");
        if (!tokenValid(email, form.get("token"))) {
            return Reply.status(403, "Sign-in token refused");
        }
        Device device = devices.get(form.get("did"));
        if (device == null || !email.equals(device.email)) {
            return Reply.status(404, "No device " + form.get("did") + " with that e-mail");
        }
        device.email = null;
        log("removed e-mail of device " + device.id);
        return Reply.json(Collections.emptyMap());
    }

    /** standin/events: what arrived, for a person looking at a run. */
    private Reply listEvents() {
        List<Object> list = new ArrayList<>();
        for (ReceivedEvent event : events) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("device", event.deviceId);
            item.put("storedAt", event.storedAt);
            item.put("event", event.fields);
            list.add(item);
        }
        return Reply.json(list);
    }

    // ---------------------------------------------------------------------------------------------

    private boolean tokenValid(String email, String token) {
        return email != null && token != null && token.equals(accounts.get(email));
    }

    /** The device whose secret signs "did|code" to the given auth, or null. */
    private Device signedBy(Map<String, String> fields) {
        Device device = devices.get(fields.get("did"));
        String auth = fields.get("auth");
        String code = fields.get("code");
        if (device == null || auth == null || code == null) {
            return null;
        }
        String expected = hmacMd5(device.secret, device.id + "|" + code);
        boolean ok = MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), auth.getBytes(StandardCharsets.UTF_8));
        return ok ? device : null;
    }

    static String hmacMd5(String key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            return Base64.getEncoder().encodeToString(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> textParts(Map<String, Forms.Part> parts) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Forms.Part part : parts.values()) {
            if (part.filename == null) {
                fields.put(part.name, part.text());
            }
        }
        return fields;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private String randomText(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
        return out.toByteArray();
    }

    private void log(String message) {
        if (verbose) {
            System.out.println("[stand-in] " + message);
        }
    }

    /**
     * Starts the stand-in until the process is stopped. Options: --port N (default 8080),
     * --version-code N and --version-name NAME (what static/direct_info.txt answers),
     * --account EMAIL=TOKEN (repeatable: sign-in tokens to accept).
     */
    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer();
        int port = 8080;
        Integer code = null;
        String name = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String value = i + 1 < args.length ? args[i + 1] : null;
            if (value == null) {
                throw new IllegalArgumentException("No value for " + arg);
            }
            i++;
            if (arg.equals("--port")) {
                port = Integer.parseInt(value);
            } else if (arg.equals("--version-code")) {
                code = Integer.valueOf(value);
            } else if (arg.equals("--version-name")) {
                name = value;
            } else if (arg.equals("--account")) {
                int eq = value.indexOf('=');
                standIn.addAccount(value.substring(0, eq), value.substring(eq + 1));
            } else {
                throw new IllegalArgumentException("Unknown option " + arg);
            }
        }
        if (code != null) {
            standIn.setDirectVersion(code, name != null ? name : String.valueOf(code));
        }
        standIn.setVerbose(true);
        standIn.start(port);
        System.out.println("[stand-in] serving on " + standIn.getBaseUrl()
                + " (point the app at it with -D" + "cover.server.url=" + standIn.getBaseUrl() + ")");
    }
}
