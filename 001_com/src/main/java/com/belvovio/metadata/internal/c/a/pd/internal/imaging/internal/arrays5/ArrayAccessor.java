/*
 * Contract for reading and writing elements by int or long position, with queries for whether a
 * plain Java array backs the storage and for reaching that array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.flatarrays.FlatArray;

public interface ArrayAccessor<T> {
    int size();

    long longSize();

    T getElement(int index);

    T getElement(long index);

    void setElement(int index, T value);

    void setElement(long index, T value);

    boolean isArrayBacked();

    <ArrayType> ArrayType getArray();

    FlatArray getFlatView();
}
