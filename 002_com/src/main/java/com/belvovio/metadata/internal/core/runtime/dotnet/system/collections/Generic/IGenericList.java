/*
 * Extends the generic collection contract with positional lookup, insertion, removal, and indexed
 * get and set.
 */
package com.belvovio.metadata.internal.core.runtime.dotnet.system.collections.Generic;

public interface IGenericList<T> extends IGenericCollection<T> {
    int indexOfItem(T item);

    void insertItem(int index, T item);

    void removeAt(int index);

    T get_Item(int index);

    void set_Item(int index, T value);
}
