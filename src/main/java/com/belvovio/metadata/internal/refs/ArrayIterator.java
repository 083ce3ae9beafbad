/*
 * Iterates an array front to back, and hasNext is the method that advances. index is -1 before the
 * first call and -2 once the end is reached; after that, hasNext stays false.
 */
package com.belvovio.metadata.internal.refs;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T>
{
    private final T[] array;
    private int index;
    private int step;
    
    public ArrayIterator(final T[] array) {
        this.index = -1;
        this.step = 1;
        this.array = array;
    }
    
    @Override
    public boolean hasNext() {
        final int nextIndex = this.index + this.step;
        if (this.index != -2 && nextIndex < this.array.length && nextIndex >= 0) {
            this.index = nextIndex;
            return true;
        }
        this.index = -2;
        return false;
    }
    
    @Override
    public T next() {
        // next does not move the index, so each element needs a hasNext call first; calling next
        // before any hasNext throws.
        if (this.index < 0) {
            throw new NoSuchElementException();
        }
        return this.array[this.index];
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
