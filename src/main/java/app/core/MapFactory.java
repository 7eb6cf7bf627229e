package app.core;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** Factories of mutable maps, under the names the callers use. */
public final class MapFactory {

    private MapFactory() {
    }

    public static <K, V> HashMap<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> create() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> create(int expectedSize) {
        return Maps.newHashMapWithExpectedSize(expectedSize);
    }

    public static <K, V> HashMap<K, V> createMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> createMap(int expectedSize) {
        return Maps.newHashMapWithExpectedSize(expectedSize);
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> newEnumMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> newFreshMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> HashMap<K, V> createEntryMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> LinkedHashMap<K, V> createOrdered() {
        return new LinkedHashMap<K, V>();
    }

    public static <K extends Comparable, V> TreeMap<K, V> newTreeMap() {
        return new TreeMap<K, V>();
    }

    public static <K, V> Map.Entry<K, V> newEntry(K key, V value) {
        return Maps.immutableEntry(key, value);
    }
}
