/*
 * Local stand-in for the maps web service (stubs/maps), not the app: a small HTTP server on this
 * machine that answers the two requests the app makes, address suggestions
 * (PlacesAutocomplete: GET {base}/place/autocomplete/json?input=...&components=country:xx) and
 * geocoding (FallbackGeocoder: GET {base}/geocode/json?address=...), from a small list of places
 * it holds. Suggestions are the places whose address starts with the typed text (case ignored,
 * country kept to the one asked for); geocoding answers only an address that equals a place's.
 *
 * Run:   javac -d /tmp/mapsstub stubs/maps/mapsstub/MapsStandIn.java
 *        java -cp /tmp/mapsstub mapsstub.MapsStandIn [port]
 * then start the app with -Dcover.maps.url=http://localhost:<port> (PlacesAutocomplete's
 * API_URL_SETTING). A test calls start(port) (0 picks a free port), baseUrl() and stop().
 */
package mapsstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MapsStandIn {
    /** The most suggestions one answer holds, as the real service. */
    static final int MAX_PREDICTIONS = 5;

    /** One place: its address (terms joined by ", "), country code and coordinate. */
    public static final class Place {
        public final String address;
        public final String country;
        public final double lat;
        public final double lng;

        public Place(String address, String country, double lat, double lng) {
            this.address = address;
            this.country = country;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final List<Place> places = new ArrayList<Place>();
    private HttpServer server;

    public MapsStandIn() {
        places.add(new Place("1 Market Street, San Francisco, CA, USA", "us", 37.7936, -122.3950));
        places.add(new Place("100 Main Street, Springfield, IL, USA", "us", 39.8017, -89.6436));
        places.add(new Place("1000 Main Street, Houston, TX, USA", "us", 29.7579, -95.3632));
        places.add(new Place("350 Fifth Avenue, New York, NY, USA", "us", 40.7484, -73.9857));
        places.add(new Place("600 Pine Street, Seattle, WA, USA", "us", 47.6126, -122.3346));
        places.add(new Place("221 Baker Street, London, UK", "gb", 51.5238, -0.1586));
        places.add(new Place("10 Downing Street, London, UK", "gb", 51.5034, -0.1276));
        places.add(new Place("Alexanderplatz 1, Berlin, Germany", "de", 52.5219, 13.4132));
        places.add(new Place("5 Avenue Anatole France, Paris, France", "fr", 48.8584, 2.2945));
    }

    public List<Place> getPlaces() {
        return Collections.unmodifiableList(places);
    }

    /**
     * Starts serving on the loopback interface.
     *
     * @param port the port, or 0 for a free one
     * @return the port it serves on
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/place/autocomplete/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, autocomplete(parseQuery(exchange.getRequestURI().getRawQuery())));
            }
        });
        server.createContext("/geocode/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, geocode(parseQuery(exchange.getRequestURI().getRawQuery())));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The value for the app's maps URL setting. */
    public synchronized String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Answers a suggestions request: the places whose address starts with the input. */
    String autocomplete(Map<String, String> params) {
        String input = params.get("input");
        if (input == null || input.isEmpty()) {
            return "{\"status\":\"INVALID_REQUEST\",\"predictions\":[]}";
        }
        String country = countryOf(params.get("components"));
        String prefix = input.toLowerCase(Locale.ROOT);
        StringBuilder predictions = new StringBuilder();
        int count = 0;
        for (int i = 0; i < places.size() && count < MAX_PREDICTIONS; i++) {
            Place place = places.get(i);
            if (country != null && !country.equalsIgnoreCase(place.country)) {
                continue;
            }
            if (!place.address.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                continue;
            }
            if (count > 0) {
                predictions.append(',');
            }
            predictions.append("{\"description\":").append(quote(place.address))
                    .append(",\"reference\":").append(quote("place-" + i))
                    .append(",\"terms\":").append(terms(place.address))
                    .append(",\"matched_substrings\":[{\"offset\":0,\"length\":").append(input.length())
                    .append("}]}");
            count++;
        }
        return "{\"status\":\"" + (count > 0 ? "OK" : "ZERO_RESULTS") + "\",\"predictions\":["
                + predictions + "]}";
    }

    /** Answers a geocoding request: the place whose address equals the one asked for. */
    String geocode(Map<String, String> params) {
        String address = params.get("address");
        if (address == null || address.trim().isEmpty()) {
            return "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";
        }
        for (Place place : places) {
            if (place.address.equalsIgnoreCase(address.trim())) {
                return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":" + quote(place.address)
                        + ",\"geometry\":{\"location\":{\"lat\":" + place.lat + ",\"lng\":" + place.lng
                        + "}}}]}";
            }
        }
        return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
    }

    /** "country:us" gives "us"; anything else gives null (no country filter). */
    private static String countryOf(String components) {
        if (components == null) {
            return null;
        }
        for (String component : components.split("\\|")) {
            if (component.startsWith("country:")) {
                return component.substring("country:".length());
            }
        }
        return null;
    }

    /** The address split at ", " into terms, each with its offset in the address. */
    private static String terms(String address) {
        StringBuilder sb = new StringBuilder("[");
        int offset = 0;
        String[] parts = address.split(", ");
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"value\":").append(quote(parts[i])).append(",\"offset\":").append(offset).append('}');
            offset += parts[i].length() + 2;
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        MapsStandIn standIn = new MapsStandIn();
        standIn.start(port);
        System.out.println("Maps stand-in serving " + standIn.places.size() + " places on "
                + standIn.baseUrl() + " (set -Dcover.maps.url=" + standIn.baseUrl() + ")");
    }
}
