package com.belvovio.metadata.legacy;

/**
 * The list interface of the legacy API.
 */
interface IList<T> extends java.util.List<T> {
    void appendAll(Iterable<? extends T> collection);

    int getCount();

    T[] toArrayOf(T[] array);
}
