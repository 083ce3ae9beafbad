package com.belvovio.metadata.legacy;

/**
 * The list interface of the legacy API.
 */
interface dV<T> extends java.util.List<T> {
    void c(Iterable<? extends T> collection);

    int getCount();

    T[] E(T[] array);
}
