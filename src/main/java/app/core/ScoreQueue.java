package app.core;

import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;

/** A priority queue that holds a score and the corresponding string. The highest scores have
 * highest priorities. When equal, the lexographically highest values have higher priorities.
 */
public class ScoreQueue extends PriorityQueue<Map.Entry<String, Integer>> {
    /**
     * capacity is only the initial size; PriorityQueue grows past it and never drops entries.
     */
    public ScoreQueue(int capacity) {
        super(capacity, new EntryComparator());
    }

    public boolean offerScore(String item, Integer score) {
        return add(MapFactory.newEntry(item, score));
    }

    public static class EntryComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareEntries((Map.Entry<String, Integer>)first, (Map.Entry<String, Integer>)second);
        }

        public int compareEntries(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
            // A null score throws NullPointerException on unboxing when compared.
            int firstScore = first.getValue();
            int secondScore = second.getValue();
            // Reverse ordering: we want the highest value to have the highest priority.
            if (firstScore < secondScore) {
                // Returning 1 puts the lower score later, so poll yields 5 before 3; ties go by
                // reverse string order, ("b",3) before ("a",3).
                return 1;
            } else if (firstScore > secondScore) {
                return -1;
            }

            // Equal. The highest words are taken off first.
            return -first.getKey().compareTo(second.getKey());
        }
    }
}
