package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object with a GET request; the GET counterpart of {@link JsonPostClient}.
 */
public class JsonGetClient {

  private static final String tag = JsonGetClient.class.getName();

  private final HttpConnector connector = new HttpConnector();
  private final String url;

  public JsonGetClient(String url) {
    this.url = url;
  }

  /**
   * Returns the parsed body only for HTTP 200. I/O (including a malformed URL) and JSON errors are logged and yield null.
   */
  public JSONObject fetch() {
    HttpURLConnection urlConnection = null;
    InputStream input = null;
    try {
      urlConnection = connector.open(new URL(url));
      urlConnection.setRequestMethod("GET");
      if (urlConnection.getResponseCode() != 200) {
        throw new IOException("Unexpected HTTP response: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
      }
      input = urlConnection.getInputStream();
      final String bodyStr = new String(JsonPostClient.readAll(input), "UTF-8");
      return new JSONObject(bodyStr);
    } catch (IOException e) {
      Logger.error(tag, "error making request", e);
    } catch (JSONException e) {
      Logger.error(tag, "error parsing response", e);
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException ignored) {
        }
      }
    }
    return null;
  }
}
