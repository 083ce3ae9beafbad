/*
 * Iterates a byte array, boxing each element. hasNext advances the index, so one hasNext call must
 * precede each next. remove is refused with NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

import java.util.Iterator;

class ByteArrayIterator implements Iterator {
    private final byte[] values;
    /**
     * Starts at -1 so that the first hasNext moves to element zero.
     */
    private int index = -1;

    public ByteArrayIterator(byte[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return ++index < values.length;
    }

    public Byte current() {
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
