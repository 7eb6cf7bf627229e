package app.core;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders package/score entries by score, lowest (best) first.
 */
public class EntryScoreComparator implements Comparator<Map.Entry<String, Integer>> {

    @Override
    public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
        return Integer.compare(first.getValue(), second.getValue());
    }
}
