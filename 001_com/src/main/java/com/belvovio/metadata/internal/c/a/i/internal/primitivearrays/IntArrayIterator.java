/*
 * Iterates an int array by index, boxing each element to Integer; the cursor starts before the
 * first element and only hasNext moves it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.primitivearrays;

import com.belvovio.metadata.internal.core.ported.runtime.internal.Exceptions.NotSupportedException3;

import java.util.Iterator;

class IntArrayIterator implements Iterator {
    private int position = -1;
    private final int[] values;

    public IntArrayIterator(int[] arr) {
        this.values = arr;
    }

    @Override
    public boolean hasNext() {
        // Each call advances the cursor, so exactly one hasNext call must come before each next;
        // next and current only read the current slot.
        return ++position < values.length;
    }

    public Integer current() {
        return values[position];
    }

    @Override
    public void remove() {
        throw new NotSupportedException3();
    }

    @Override
    public Object next() {
        return current();
    }
}
