/*
 * Keeps a float tally per string key, where add accumulates, put overwrites and get reads 0 for
 * absent keys. getEntries returns the entries sorted by a comparator that is given this map.
 * finalizeAfterDeserialization rebuilds the map after deserialization.
 */
package com.prinera.cover.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.CounterMapComparator;
import app.core.ListFactory;
import app.core.Logger;
import app.core.MapFactory;

public class CounterMap {

    private static final String TAG = CounterMap.class.getName();
    private Map<String, Float> data = MapFactory.createMap();


    public CounterMap() {

    }


    /**
     * Goes through add, so each integer count becomes the key's starting float tally.
     */
    public CounterMap(Map<String, Integer> data) {

        for (Map.Entry<String, Integer> entry : data.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }


    public void clear() {

        data.clear();
    }


    public Set<String> keySet() {

        // Returns the map's key view, so removing a key through it also removes that key's count.
        return data.keySet();
    }


    public List<java.util.Map.Entry<String, Float>> getEntries() {

        List<java.util.Map.Entry<String, Float>> entries = ListFactory.createList(data.entrySet());
        Collections.sort(entries, new CounterMapComparator(this));
        return entries;
    }


    /**
     * If key "x" is already at 2.0, add("x", 0.5) stores 2.5; a new key stores the value as given.
     */
    public void add(String key, float value) {

        if (!data.containsKey(key)) {
            data.put(key, value);
            return;
        }

        data.put(key, data.get(key) + value);
    }


    public void add(String key) {

        add(key, 1F);
    }


    public void put(String key, float value) {

        data.put(key, value);
    }


    public float get(String key) {

        if (!data.containsKey(key)) {
            return 0F;
        }

        return data.get(key);
    }


    public void finalizeAfterDeserialization() {

        // Copy into a freshly created map so the internal map type is our own, not the deserializer's.
        Map<String, Float> oldData = data;
        data = MapFactory.createMap();
        data.putAll(oldData);
        Logger.info(TAG, "Deserialized. Size: " + data.size() + ". Internal type: " + data.getClass().getCanonicalName());
    }
}
