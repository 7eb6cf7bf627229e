package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import com.squareup.mimecraft.FormEncoding;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostClient {

  private static final String tag = JsonPostClient.class.getName();

  private final HttpConnector connector = new HttpConnector();
  private final URL url;

  public JsonPostClient(URL url) {
    this.url = url;
  }

  /**
   * Posts only the sensor parameters, with no extra form fields; returns null on any failure.
   */
  public JSONObject post() {
    return postForm(Collections.<NameValuePair>emptyList());
  }

  /**
   * Caller pairs are appended after the sensor parameters. Returns the parsed body only for HTTP
   * 200. Protocol, I/O and JSON errors are logged and yield null.
   */
  public JSONObject postForm(List<NameValuePair> postData) {
    FormEncoding.Builder postBody = ServerEndpoints.buildSensorParams();
    for (NameValuePair nvp : postData) {
      postBody.add(nvp.getName(), nvp.getValue());
    }
    HttpURLConnection urlConnection = null;
    OutputStream output = null;
    InputStream input = null;
    try {
      urlConnection = connector.open(url);
      urlConnection.setRequestMethod("POST");
      urlConnection.setDoOutput(true);
      output = urlConnection.getOutputStream();
      postBody.build().writeBodyTo(output);
      // Closed here so the body is complete before the response code is read; the close in finally
      // only matters when an earlier step threw.
      output.close();
      // Any other status, including other 2xx codes, counts as failure.
      if (urlConnection.getResponseCode() != 200) {
        throw new IOException("Unexpected HTTP response: " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
      }
      input = urlConnection.getInputStream();
      // Decoded as UTF-8 whatever charset the response declares.
      final String bodyStr = new String(readAll(input), "UTF-8");
      final JSONObject responseJson = new JSONObject(bodyStr);
      return responseJson;
    } catch (ProtocolException e) {
      Logger.error(tag, "error making request", e);
    } catch (IOException e) {
      Logger.error(tag, "error making request", e);
    } catch (JSONException e) {
      Logger.error(tag, "error parsing response", e);
    } finally {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      if (output != null) {
        try {
          output.close();
        } catch (IOException ignored) {
        }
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

  /**
   * Reads to end of stream in 1024-byte chunks. An empty body gives an empty array, which then
   * fails JSON parsing and makes postForm return null.
   */
  static byte[] readAll(InputStream stream) throws IOException {
    ByteArrayOutputStream accumulator = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int read;
    while ((read = stream.read(buf)) != -1) {
      accumulator.write(buf, 0, read);
    }
    return accumulator.toByteArray();
  }
}
