/*
 * Iterates a double array, boxing each element. hasNext increments the index before comparing it,
 * so call hasNext exactly once before every next. remove throws NotSupportedException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

import java.util.Iterator;

class DoubleArrayIterator implements Iterator {
    private final double[] values;
    /**
     * Begins at -1 so that the first hasNext lands on element zero.
     */
    private int index = -1;

    public DoubleArrayIterator(double[] values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return ++index < values.length;
    }

    public Double current() {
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
