/*
 * A Gson type token for a map of string keys to string values; it also keeps a BssidCache
 * reference.
 */
package app.core;

import java.util.Map;
import com.google.gson.reflect.TypeToken;

class SettingsMapLoader extends TypeToken<Map<String, String>> {
    final BssidCache store;

    SettingsMapLoader(BssidCache settingsstore) {
        store = settingsstore;
    }
}
