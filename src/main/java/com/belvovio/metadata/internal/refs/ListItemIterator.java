/*
 * Walks a list from a chosen start by a fixed step, which may be negative; hasNext moves the
 * position and next reads it. start lies one step before the first element returned: start -1 with
 * step 1 yields 0, 1, 2, and start 3 with step -1 on a three-element list yields 2, 1, 0.
 */
package com.belvovio.metadata.internal.refs;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ListItemIterator<T> implements Iterator<T>
{
    private final List<?> list;
    private int index;
    private int step;
    
    public ListItemIterator(final List<?> list, final int start, final int step) {
        // These defaults are overwritten by the arguments below.
        this.index = -1;
        this.step = 1;
        this.list = list;
        this.index = start;
        this.step = step;
    }
    
    @Override
    public boolean hasNext() {
        final int nextIndex = this.index + this.step;
        if (this.index != -2 && nextIndex < this.list.size() && nextIndex >= 0) {
            this.index = nextIndex;
            return true;
        }
        // -2 marks exhaustion; once set, hasNext keeps returning false even if the list grows.
        this.index = -2;
        return false;
    }
    
    @Override
    public T next() {
        if (this.index < 0) {
            throw new NoSuchElementException();
        }
        return (T)this.list.get(this.index);
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
