package app.core;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Reads a stored list of strings, kept as a JSON array (for example the saved BSSIDs of a place).
 */
public final class StringListParser {
    private static final String TAG = StringListParser.class.getName();

    private StringListParser() {
    }

    /**
     * @return the strings of the list, or an empty list when the value is null, empty or not a
     * JSON array
     */
    public static List<String> parse(String serialized) {
        List<String> result = ListFactory.newList();
        if (StringUtils.isEmpty(serialized)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "JSON problem", e);
        }
        return result;
    }
}
