package app.core;

import com.google.common.collect.Sets;

import java.util.HashSet;

/** Factories of mutable sets, under the names the callers use. */
public final class StringSets {

    private StringSets() {
    }

    public static <E> HashSet<E> newSet() {
        return new HashSet<E>();
    }

    public static <E> HashSet<E> create() {
        return new HashSet<E>();
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    public static <E> HashSet<E> newSet(int expectedSize) {
        return Sets.newHashSetWithExpectedSize(expectedSize);
    }

    @SafeVarargs
    public static <E> HashSet<E> newSet(E... elements) {
        return Sets.newHashSet(elements);
    }

    @SafeVarargs
    public static <E> HashSet<E> create(E... elements) {
        return Sets.newHashSet(elements);
    }

    public static <E> HashSet<E> copyOf(Iterable<? extends E> elements) {
        return Sets.newHashSet(elements);
    }
}
