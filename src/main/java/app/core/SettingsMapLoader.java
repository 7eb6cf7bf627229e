package app.core;

import java.util.Map;

/**
 * Only keeps the BssidCache passed in; nothing of AsyncLoader2 is overridden here.
 */
class SettingsMapLoader extends AsyncLoader2<Map<String, String>> {
    final BssidCache store;

    SettingsMapLoader(BssidCache settingsstore) {
        store = settingsstore;
    }
}
