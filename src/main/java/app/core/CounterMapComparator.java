package app.core;

import com.prinera.cover.util.CounterMap;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the entries of a {@link CounterMap} by their count, highest first.
 */
public class CounterMapComparator implements Comparator<Map.Entry<String, Float>> {

    private final CounterMap counts;


    public CounterMapComparator(CounterMap counts) {

        this.counts = counts;
    }


    @Override
    public int compare(Map.Entry<String, Float> entry1, Map.Entry<String, Float> entry2) {

        return Float.compare(counts.get(entry2.getKey()), counts.get(entry1.getKey()));
    }
}
