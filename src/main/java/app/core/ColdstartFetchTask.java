/*
 * Downloads per-group app counts from the server's coldstart endpoint on a background thread and
 * hands them to the ranker. doInBackground delegates to fetchColdstartData, which posts to the
 * endpoint, parses the "fa" object into a group-to-(key-to-count) map and builds scores from it.
 * onPostExecute then calls applyResult on the main thread, which seeds the ColdstartRanker and
 * posts a COLDSTART ContextChangedEvent. LSApplication.deviceSecret must be set before the task
 * runs, otherwise nothing is fetched and the result is null.
 */
package app.core;

import android.os.AsyncTask;

import com.prinera.cover.LSApplication;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;
import com.prinera.cover.scoring.ColdstartRanker;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App counts fetcher for use on startup.
 *
 */
public class ColdstartFetchTask extends AsyncTask<Void, Void, Map<String, Map<String, Integer>>> {

    private static final String TAG = ColdstartFetchTask.class.getName();

    private static final String COLDSTART_PATH = "cs";
    /**
     * Built once when the class is initialised, so every task uses the API base URL that was in
     * effect at that moment.
     */
    private static final String COLDSTART_URL = ServerEndpoints.getApiBaseUrl() + COLDSTART_PATH + "?v=3";

    private final ColdstartRanker ranker;

    public ColdstartFetchTask(ColdstartRanker ranker) {
        this.ranker = ranker;
    }

    protected Map<String, Map<String, Integer>> fetchColdstartData(Void... params) {
        try {
            // A null secret means registration has not happened yet; returning null here makes
            // applyResult skip both the ranker update and the event.
            if (LSApplication.deviceSecret == null) {
                Logger.error(TAG, "ColdstartTask is somehow running before installation registration!");
                return null;
            }
            URL url = new URL(COLDSTART_URL);
            JsonPostClient httpClient = new JsonPostClient(url);

            JSONObject data = httpClient.post();
            if (data != null) {
                // getJSONObject throws JSONException when "fa" is missing or is not an object, so
                // that case goes to the catch below and returns null.
                JSONObject faData = data.getJSONObject("fa");
                if (faData != null) {
                    Map<String, Map<String, Integer>> faCountsPerGroup = parseCountsByGroup(faData);
                    Logger.info(TAG, "new fa counts: " + faCountsPerGroup.size());
                    // Scores are built here on the background thread, before the map is returned
                    // for the main-thread ranker update.
                    AppScoreBuilder.buildScores(faCountsPerGroup);
                    return faCountsPerGroup;
                }
            }
        } catch (MalformedURLException ex) {
            Logger.error(TAG, "bad url");
        } catch (JSONException ex) {
            Logger.error(TAG, "error parsing response", ex);
        }
        return null;
    }

    protected void applyResult(Map<String,Map<String, Integer>> response) {
        super.onPostExecute(response);
        if (response != null) {
            ranker.initializeColdStartWithServerData(response);
            EventBusHelper.post(new ContextChangedEvent(ContextChangedEvent.Cause.COLDSTART));
        }
    }

    @Override
    protected Map<String, Map<String, Integer>> doInBackground(Void... params) {
        return fetchColdstartData(params);
    }

    @Override
    protected void onPostExecute(Map<String, Map<String, Integer>> response) {
        applyResult(response);
    }

    /**
     * Copies each integer entry of one group into a new map. An entry whose value is not an int,
     * e.g. "b" in {"a":3,"b":true}, is logged and dropped, giving {a=3}.
     */
    private static Map<String, Integer> parseCounts (JSONObject countsJson) {
        Map<String, Integer> counts = MapFactory.newMap();
        Iterator<String> keys = countsJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                counts.put(key, countsJson.getInt(key));
            } catch (JSONException e) {
                Logger.error(TAG, "Json exception: ", e);
            }
        }
        return counts;
    }

    /**
     * Runs parseCounts on every value that is a JSON object. A group whose value is not an object,
     * e.g. "g2":5 in {"g1":{"a":3},"g2":5}, is logged and left out, giving {g1={a=3}}.
     */
    private static Map<String, Map<String, Integer>> parseCountsByGroup(JSONObject countsJson) {
        Map<String, Map<String, Integer>> counts = MapFactory.newMap();
        Iterator<String>keys = countsJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                counts.put(key, parseCounts(countsJson.getJSONObject(key)));
            } catch (JSONException e) {
                Logger.error(TAG, "Json exception: ", e);
            }
        }
        return counts;
    }
}
