package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

/**
 * Stores a set of elements that contains one or more objects of the specified type.
 *
 * @param <T>
 */
public interface IGenericCollection<T> extends IGenericEnumerable<T> {
    /**
     * Number of elements currently held.
     */
    int size();

    boolean isReadOnly();

    void addItem(T item);

    void clear();

    boolean containsItem(T item);

    /**
     * Copies the elements into array, starting at position index.
     */
    void copyToTArray(T[] array, int index);

    boolean removeItem(T item);
}
