/*
 * Lookups binary-search the sorted keys, including entries marked DELETED; marking keeps a key in
 * place, so the order holds, and a marked entry reads as absent. The garbage flag records that
 * marks exist. Every index-based accessor runs gc first, so its index counts only live entries.
 * put reuses a deleted slot at the insertion point, compacts only when the arrays are full, and
 * otherwise grows them to arrayCapacity sizes.
 */
package app.core;

/**
 * Maps int keys to values in sorted parallel arrays; removed entries are
 * marked and compacted lazily.
 */
public class IntSparseArray<E> {

    /**
     * Sentinel stored in values for removed entries. It is compared by identity and is private, so
     * no caller value can equal it.
     */
    private static final Object DELETED = new Object();
    private boolean garbage = false;

    private int[] keys;
    private Object[] values;
    private int size;

    public IntSparseArray(int initialCapacity) {
        initialCapacity = arrayCapacity(initialCapacity);
        keys = new int[initialCapacity];
        values = new Object[initialCapacity];
        size = 0;
    }

    public IntSparseArray() {
        this(10);
    }

    public E get(int key) {
        return getOrDefault(key, null);
    }

    public E getOrDefault(int key, E valueIfKeyNotFound) {
        int i = binarySearch(keys, 0, size, key);

        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            @SuppressWarnings("unchecked")
            E value = (E) values[i];
            return value;
        }
    }

    public void delete(int key) {
        int i = binarySearch(keys, 0, size, key);

        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    public void remove(int key) {
        delete(key);
    }

    /**
     * Takes a raw position in the uncompacted arrays, not a key, and does not compact first.
     * Positions counted before marking therefore stay valid throughout deleteRange.
     */
    public void markDeleted(int i) {
        if (values[i] != DELETED) {
            values[i] = DELETED;
            garbage = true;
        }
    }

    public void deleteRange(int offset, int count) {
        // The end is clamped to size: offset 2 with count 10 on five entries marks positions 2, 3
        // and 4.
        int end = Math.min(size, offset + count);
        for (int i = offset; i < end; i++) {
            markDeleted(i);
        }
    }

    // Compacts the arrays by dropping entries marked as deleted.
    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }


    public void put(int key, E value) {
        int i = binarySearch(keys, 0, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // Any key before i is smaller and keys[i] is larger. Overwriting the deleted entry at
            // i with the new key therefore keeps the keys sorted without shifting.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();
                // Compaction moves entries left, so the insertion point found earlier is stale and
                // must be searched again.
                i = ~binarySearch(keys, 0, size, key);
            }

            if (size >= keys.length) {
                // Growing from a full capacity of 13 asks for arrayCapacity(14), which yields 29.
                int n = arrayCapacity(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];
                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public int count() {
        if (garbage) {
            gc();
        }

        return size;
    }

    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    public void setValueAt(int index, E value) {
        if (garbage) {
            gc();
        }

        values[index] = value;
    }

    public int indexOfKey(int key) {
        if (garbage) {
            gc();
        }

        return binarySearch(keys, 0, size, key);
    }

    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            // Matches by identity, not equals, so an equal but distinct object is not found.
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    /**
     * Puts a key/value pair into the array, optimizing for the case where
     * the key is greater than all existing keys in the array.
     */
    public void append(int key, E value) {
        // A key at or below the current last key would break the sorted order if appended, so it
        // goes through put.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }

        if (garbage && size >= keys.length) {
            gc();
        }

        int pos = size;
        if (pos >= keys.length) {
            int n = arrayCapacity(pos + 1);

            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    // Returns the index of key, or the bitwise complement of its insertion point.
    private static int binarySearch(int[] a, int start, int len, int key) {
        // The loop keeps a[low] < key <= a[high], treating the ends as just past the range, so
        // high stops at the first key that is not smaller. For keys 3, 7, 9 and key 8, high stops
        // at 2, where 9 differs, so the result is ~2, which is -3.
        int high = start + len, low = start - 1, guess;

        while (high - low > 1) {
            guess = (high + low) / 2;

            if (a[guess] < key)
                low = guess;
            else
                high = guess;
        }

        if (high == start + len)
            return ~(start + len);
        else if (a[high] == key)
            return high;
        else
            return ~high;
    }

    static int computeCapacity(int x) {
        for (int i = 4; i < 32; i++) {
            // Picks the smallest value of the form 2^i minus 12, for i from 4 to 31, that is at
            // least x; x = 40 gives 64 - 12 = 52.
            if (x <= (1 << i) - (3 * 4)) {
                return (1 << i) - (3 * 4);
            }
        }

        return x;
    }
    static int arrayCapacity(int x) {
        // The size is scaled by 4 before rounding and divided by 4 after. The default of 10
        // becomes 40, then 52, giving a capacity of 13.
        return computeCapacity(4 * x) / 4;
    }
}
