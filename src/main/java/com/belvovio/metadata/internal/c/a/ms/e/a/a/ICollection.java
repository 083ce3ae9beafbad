package com.belvovio.metadata.internal.c.a.ms.e.a.a;

/**
 * A sized collection of items (System.Collections.Generic.ICollection).
 */
public interface ICollection<T> extends Iterable<T> {
    int size();

    void copyToTArray(T[] array, int index);
}
