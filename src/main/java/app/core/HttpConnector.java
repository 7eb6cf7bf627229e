package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections for the app's server calls.
 */
public class HttpConnector {

    /**
     * Declares no checked exception, so callers may open a connection outside an IOException
     * handler; a failure to open comes out unchecked.
     */
    public HttpURLConnection open(URL url) {
        try {
            return (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
