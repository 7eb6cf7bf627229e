package app.core;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;

/** Factories of mutable lists, under the names the callers use. */
public final class ListFactory {

    private ListFactory() {
    }

    public static <E> ArrayList<E> newList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> create() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> createList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> create(int capacity) {
        return new ArrayList<E>(capacity);
    }

    public static <E> ArrayList<E> createList(int capacity) {
        return new ArrayList<E>(capacity);
    }

    public static <E> ArrayList<E> createList(Iterable<? extends E> elements) {
        return Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> elements) {
        return Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> copyOf(Iterable<? extends E> elements) {
        return Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> fromIterable(Iterable<? extends E> elements) {
        return Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> toList(Iterable<? extends E> elements) {
        return Lists.newArrayList(elements);
    }

    @SafeVarargs
    public static <E> ArrayList<E> asList(E... elements) {
        return Lists.newArrayList(elements);
    }

    @SafeVarargs
    public static <E> ArrayList<E> listOf(E... elements) {
        return Lists.newArrayList(elements);
    }

    @SafeVarargs
    public static <E> ArrayList<E> of(E... elements) {
        ArrayList<E> list = new ArrayList<E>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}
