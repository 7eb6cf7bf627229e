/*
 * Counts occurrences of string pairs, stored as a map from a first key to an inner map from a
 * second key to a float count. Callers add or set pair values and read them back, with 0 as the
 * default for absent pairs. getEntries returns all pairs flattened and sorted by a comparator that
 * is given this map. After deserialization, finalizeAfterDeserialization must be called to rebuild
 * the maps as MapFactory types.
 */
package com.prinera.cover.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.Counter2MapComparator;
import app.core.ListFactory;
import app.core.Logger;
import app.core.MapFactory;

public class Counter2Map {

    private static final String TAG = Counter2Map.class.getName();


    /**
     * An inner map is created the first time a pair under a first key is set and is never removed,
     * so that first key stays present from then on.
     */
    private Map<String, Map<String, Float>> data = MapFactory.createMap();


    public Counter2Map() {

    }


    /**
     * Each Integer count is unboxed and widened to float through set, so a source entry {"a":
     * {"b": 3}} becomes the pair (a, b) with 3.0.
     */
    public Counter2Map(Map<String, Map<String, Integer>> source) {

        for (Map.Entry<String, Map<String, Integer>> entry : source.entrySet()) {

            for (Map.Entry<String, Integer> value : entry.getValue().entrySet()) {
                set(entry.getKey(), value.getKey(), value.getValue());
            }
        }
    }


    public boolean isEmpty() {

        return data.isEmpty();
    }


    /**
     * A missing pair starts at 1, otherwise its count grows by 1; calling add twice on a new pair
     * leaves 2.0.
     */
    public void add(String key1, String key2) {

        if (!has(key1, key2)) {
            set(key1, key2, 1F);
        }
        else {
            set(key1, key2, get(key1, key2) + 1F);
        }
    }


    public void set(String key1, String key2, float value) {

        if (!data.containsKey(key1)) {
            data.put(key1, MapFactory.<String, Float>createMap());
        }

        data.get(key1).put(key2, value);
    }


    public boolean has(String key1, String key2) {

        if (!data.containsKey(key1)) {
            return false;
        }

        Map<String, Float> value1 = data.get(key1);
        return value1.containsKey(key2);
    }


    /**
     * Returns the stored inner map itself, so changes made through it alter this counter. For an
     * unknown first key it returns the empty map from Collections.emptyMap, which cannot be
     * modified.
     */
    public Map<String, Float> get(String key1) {

        if (!data.containsKey(key1)) {
            return Collections.emptyMap();
        }

        return data.get(key1);
    }


    public float get(String key1, String key2) {

        if (!data.containsKey(key1)) {
            return 0F;
        }

        Float value = data.get(key1).get(key2);
        if (value == null) {
            return 0F;
        }

        return value;
    }


    /**
     * Each pair becomes a new two-element list [key1, key2] used as a key, so the pair (a, b) with
     * 2.0 becomes the entry [a, b] with 2.0 before the whole list is sorted.
     */
    public List<java.util.Map.Entry<List<String>, Float>> getEntries() {

        Map<List<String>, Float> entries = MapFactory.createEntryMap();

        for (Map.Entry<String, Map<String, Float>> entry1 : data.entrySet()) {
            for (Map.Entry<String, Float> entry2 : entry1.getValue().entrySet()) {
                List<String> key = ListFactory.createList();
                key.add(entry1.getKey());
                key.add(entry2.getKey());
                entries.put(key, entry2.getValue());
            }
        }

        List<java.util.Map.Entry<List<String>, Float>> sorted = ListFactory.createList(entries.entrySet());
        Collections.sort(sorted, new Counter2MapComparator(this));
        return sorted;
    }


    public Set<String> primaryKeySet() {

        return data.keySet();
    }


    public void finalizeAfterDeserialization() {

        // Copy into freshly created maps so the internal map types are our own, not the deserializer's.
        Map<String, Map<String, Float>> oldData = data;
        // The field is replaced before copying, and each inner map is rebuilt as well rather than
        // kept from the deserialized object.
        data = MapFactory.createMap();

        for (Map.Entry<String, Map<String, Float>> entry : oldData.entrySet()) {
            Map<String, Float> value = MapFactory.createMap();
            value.putAll(entry.getValue());
            ((Map) data).put(entry.getKey(), value);
        }

        Logger.info(TAG, "Deserialized. Size: " + data.size() + ". Internal type: " + data.getClass().getCanonicalName());
    }
}
