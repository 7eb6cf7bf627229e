/*
 * Gson type token for Map<String, String>, tied to the BssidCache that owns it.
 */
package app.core;

import java.util.Map;
import com.google.gson.reflect.TypeToken;

class StringMapRequest extends TypeToken<Map<String, String>> {
    final BssidCache owner;

    StringMapRequest(BssidCache owner) {
        super();
        this.owner = owner;
    }
}
