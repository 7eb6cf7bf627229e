package app.core;

import com.prinera.cover.util.Counter2Map;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Orders the [key1, key2] entries of a {@link Counter2Map} by their count, highest first.
 */
public class Counter2MapComparator implements Comparator<Map.Entry<List<String>, Float>> {

    private final Counter2Map counts;


    public Counter2MapComparator(Counter2Map counts) {

        this.counts = counts;
    }


    @Override
    public int compare(Map.Entry<List<String>, Float> entry1, Map.Entry<List<String>, Float> entry2) {

        return Float.compare(countOf(entry2.getKey()), countOf(entry1.getKey()));
    }


    private float countOf(List<String> key) {

        return counts.get(key.get(0), key.get(1));
    }
}
