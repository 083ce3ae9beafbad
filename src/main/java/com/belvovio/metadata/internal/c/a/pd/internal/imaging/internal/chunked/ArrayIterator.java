/*
 * Iterates an array where hasNext itself advances the position, so callers must call hasNext
 * exactly once before each next. pos is -1 before the first hasNext and -2 once the end is
 * reached, and next throws NoSuchElementException in both states. For a two-element array:
 * hasNext, next gives values[0], hasNext, next gives values[1], then hasNext returns false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

    private final T[] values;
    private int pos = -1;

    public ArrayIterator(T[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        if (pos == -2) return false;
        else {
            if (pos + 1 < values.length) {
                pos++;
                return true;
            } else {
                pos = -2;
                return false;
            }
        }
    }

    @Override
    public T next() {
        if (pos < 0) throw new NoSuchElementException();
        else return values[pos];
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
