/*
 * Part of the local stand-in for the app's server (stubs/server), not the app: reads the request
 * bodies the app sends, "a=b&c=d" forms (whatever the Content-Type says) and multipart/form-data.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Forms {

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] body;

        Part(String name, String filename, String contentType, byte[] body) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Forms() {
    }

    /** Parses "a=b&c=d", URL-decoding names and values. */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Parses a multipart body by the boundary in its Content-Type header; parts by name.
     * Throws IllegalArgumentException when the header has no boundary.
     */
    public static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.startsWith("boundary=")) {
                    boundary = p.substring("boundary=".length()).replace("\"", "");
                }
            }
        }
        if (boundary == null) {
            throw new IllegalArgumentException("No multipart boundary in " + contentType);
        }
        // ISO-8859-1 maps each byte to one char, so binary parts survive the round trip.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = all.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (all.startsWith("--", partStart)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, partStart);
            if (next < 0) {
                break;
            }
            String part = all.substring(partStart, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            String headers = headerEnd < 0 ? "" : part.substring(0, headerEnd);
            String content = headerEnd < 0 ? part : part.substring(headerEnd + 4);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    name = dispositionParam(value, "name");
                    filename = dispositionParam(value, "filename");
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    type = value;
                }
            }
            if (name != null) {
                parts.put(name, new Part(name, filename, type, content.getBytes(StandardCharsets.ISO_8859_1)));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String dispositionParam(String disposition, String param) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            if (p.startsWith(param + "=")) {
                return p.substring(param.length() + 1).replace("\"", "");
            }
        }
        return null;
    }
}
