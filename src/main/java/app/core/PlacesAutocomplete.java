/*
 * Queries the maps web service's place autocomplete endpoint and turns its JSON answer into
 * Prediction objects. The constructor assembles the whole request URL except the query once,
 * including the key and a country restriction. autocomplete appends the encoded query, fetches the
 * response, and passes each entry of "predictions" to the Prediction constructor, which splits it
 * into description, reference, terms and matched substrings. Failures are logged and give an empty
 * or partly filled result instead of an exception.
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesAutocomplete {
    private final static String TAG = PlacesAutocomplete.class.getName();

    /**
     * Setting (a system property) that points the maps web service requests of this class and
     * FallbackGeocoder at another host, e.g. the stand-in in stubs/maps; its default is
     * DEFAULT_API_URL.
     */
    public static final String API_URL_SETTING = "cover.maps.url";
    static final String DEFAULT_API_URL = "https://maps.googleapis.com/maps/api";
    private static final String PLACE_PATH = "/place";
    private static final String AUTOCOMPLETE_PATH = "/autocomplete";
    private static final String JSON_SUFFIX = "/json";
    private static final String SENSOR_PARAM = "?sensor=false";
    private static final String KEY_PARAM = "&key=";
    private static final String COMPONENTS_PARAM = "&components=";
    private static final String COUNTRY_PREFIX = "country:";
    private static final String DEFAULT_COUNTRY = "us";
    private static final String INPUT_PARAM = "&input=";
    private static final String ENCODING = "utf8";
    private static final String API_KEY = AuthTokenTask.API_KEY;

    public static final int MAX_PREDICTIONS = 5;

    private final String requestUrlPrefix;

    public PlacesAutocomplete() {
        // The prefix takes the form
        // <api>/place/autocomplete/json?sensor=false&key=<key>&components=country:us&input=, so
        // each request only appends the encoded query.
        StringBuilder sb = new StringBuilder(getApiUrl());
        sb.append(PLACE_PATH);
        sb.append(AUTOCOMPLETE_PATH);
        sb.append(JSON_SUFFIX);
        sb.append(SENSOR_PARAM);
        sb.append(KEY_PARAM)
                .append(API_KEY);
        // The country is read only here, so a later change in CountryLocator affects only
        // instances created afterwards.
        String countryCodeString = CountryLocator.getInstance().getCountry();
        // When StringUtils reports the country as empty, "us" is used instead.
        String localeCountryCode = StringUtils.isEmpty(countryCodeString) ? DEFAULT_COUNTRY : countryCodeString;
        sb.append(COMPONENTS_PARAM)
                .append(COUNTRY_PREFIX)
                .append(localeCountryCode);

        sb.append(INPUT_PARAM);
        requestUrlPrefix = sb.toString();
    }

    /**
     * @return the root URL of the maps web service, from the setting or the default
     */
    static String getApiUrl() {
        // Read when each instance is constructed, so setting the property after an instance exists
        // does not change that instance's URL.
        return System.getProperty(API_URL_SETTING, DEFAULT_API_URL);
    }

    public List<Prediction> autocomplete(String query) {
        List<Prediction> predictions = ListFactory.newList();

        try {
            // URLEncoder uses form encoding, so "new york" becomes "new+york".
            String url = requestUrlPrefix + URLEncoder.encode(query, ENCODING);
            JsonGetClient httpClient = new JsonGetClient(url);
            JSONObject jsonResult = httpClient.fetch();

            // getString throws JSONException if "status" is absent, and the catch then returns an
            // empty list; any status other than "OK" also leaves the list empty.
            if (jsonResult != null && jsonResult.getString("status").equals("OK")) {
                JSONArray predsJsonArray = jsonResult.getJSONArray("predictions");

                for (int i = 0; i < predsJsonArray.length(); i++) {
                    predictions.add(new Prediction((JSONObject) predsJsonArray.get(i)));
                }
            }

        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "error autocompleting", e);
        } catch (JSONException e) {
            Logger.error(TAG, "error autocompleting", e);
        }

        return predictions;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing PlacesAutocomplete.
     * Term and MatchedSubstring are likewise inner classes of Prediction.
     */
    public final class Prediction {
        public final String description;
        public final List<Term> terms;
        public final List<MatchedSubstring> matchedSubstrings;
        public final String reference;

        public Prediction(JSONObject jsonObject) {
            String description = null;
            String reference = null;
            List<Term> terms = ListFactory.newList();
            List<MatchedSubstring> matchedSubstrings = ListFactory.newList();

            // Fields are read in order, and a JSONException stops the rest. If "terms" is missing,
            // description and reference are kept but both lists stay empty; a bad term keeps the
            // terms parsed before it.
            try {
                description = jsonObject.getString("description");
                reference = jsonObject.getString("reference");

                JSONArray termsJson = jsonObject.getJSONArray("terms");
                JSONArray matchedSubstringsJson = jsonObject.getJSONArray("matched_substrings");
                for (int i = 0; i < termsJson.length(); i++) {
                    JSONObject curTermJson = termsJson.getJSONObject(i);
                    terms.add(new Term(
                            curTermJson.getString("value"),
                            curTermJson.getInt("offset")
                    ));
                }
                for (int i = 0; i < matchedSubstringsJson.length(); i++) {
                    JSONObject curMatch = matchedSubstringsJson.getJSONObject(i);
                    matchedSubstrings.add(new MatchedSubstring(
                            curMatch.getInt("offset"),
                            curMatch.getInt("length")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.reference = reference;
            this.description = description;
            // Wrapped as unmodifiable views so callers cannot change a prediction's lists.
            this.terms = Collections.unmodifiableList(terms);
            this.matchedSubstrings = Collections.unmodifiableList(matchedSubstrings);
        }

        public final class Term {
            public final String value;
            public final int offset;

            public Term(String value, int offset) {
                this.value = value;
                this.offset = offset;
            }
        }

        public final class MatchedSubstring {
            public final int offset;
            public final int length;

            public MatchedSubstring(int offset, int length) {
                this.offset = offset;
                this.length = length;
            }
        }
    }
}
