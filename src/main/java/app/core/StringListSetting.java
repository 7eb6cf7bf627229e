package app.core;

import com.google.common.collect.Multiset;
import com.google.gson.reflect.TypeToken;

/** The type of a stored string multiset, for which JsonFileStore registers MultisetJsonAdapter. */
class StringListSetting extends TypeToken<Multiset<String>> {
}
