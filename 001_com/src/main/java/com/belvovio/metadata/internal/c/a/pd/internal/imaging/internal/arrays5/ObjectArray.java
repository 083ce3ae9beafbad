/*
 * Wraps an array of a reference type held by reference, giving typed element access by int or long
 * position and iteration through ObjectArrayIterator. getArray returns the stored array itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import java.util.Iterator;

public class ObjectArray<T> extends ArrayBase<T> {
    private final T[] elements;

    public ObjectArray(Object buffer) {
        // The cast needs an array of a reference type. A primitive array or a non-array object
        // throws ClassCastException here.
        elements = (T[]) (Object[]) buffer;
    }

    @Override
    public int size() {
        return elements.length;
    }

    @Override
    public long longSize() {
        return elements.length;
    }

    @Override
    public T getElement(int index) {
        return elements[index];
    }

    @Override
    public void setElement(int index, T value) {
        elements[index] = value;
    }

    /**
     * The long index is narrowed to int, so only the int range is addressable.
     */
    @Override
    public T getElement(long index) {
        return elements[(int) index];
    }

    @Override
    public void setElement(long index, T value) {
        elements[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    /**
     * The cast is unchecked: a mismatch shows up as ClassCastException at the caller's assignment,
     * not here.
     */
    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) elements;
    }

    @Override
    public Iterator<T> iterator() {
        return new ObjectArrayIterator<T>(elements);
    }
}
