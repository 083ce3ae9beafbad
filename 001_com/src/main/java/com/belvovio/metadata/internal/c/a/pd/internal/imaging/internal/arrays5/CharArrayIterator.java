/*
 * Iterates a char array, boxing each element as Character. Because hasNext moves the index
 * forward, callers must alternate one hasNext with one next. remove throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

import java.util.Iterator;

class CharArrayIterator implements Iterator {
    private final char[] values;
    /**
     * The index starts one before the first element and is advanced by hasNext.
     */
    private int index = -1;

    public CharArrayIterator(char[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return ++index < values.length;
    }

    public Character current() {
        return values[index];
    }

    @Override
    public void remove() {
        throw new NotSupportedException();
    }

    @Override
    public Object next() {
        return current();
    }
}
