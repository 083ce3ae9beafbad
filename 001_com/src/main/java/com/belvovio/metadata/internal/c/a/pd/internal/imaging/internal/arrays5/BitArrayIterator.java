/*
 * Walks bits zero to length minus one of a BitSet shared with its owner. hasNext itself moves the
 * position, so exactly one hasNext call must come before each next. Calling next first reads index
 * -1, which BitSet rejects with IndexOutOfBoundsException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

import java.util.BitSet;
import java.util.Iterator;

class BitArrayIterator implements Iterator {
    private final BitSet bits;
    private final int length;
    private int index = -1;

    public BitArrayIterator(BitSet bits, int length) {
        this.bits = bits;
        this.length = length;
    }

    @Override
    public boolean hasNext() {
        return ++index < length;
    }

    public Boolean current() {
        return bits.get(index);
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
