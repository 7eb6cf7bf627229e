package app.core;

import java.util.Map;

/**
 * Loads a string-to-string map and keeps a reference to the BssidCache that created it.
 */
class StringMapRequest extends AsyncLoader2<Map<String, String>> {
    final BssidCache owner;

    StringMapRequest(BssidCache owner) {
        super();
        this.owner = owner;
    }
}
