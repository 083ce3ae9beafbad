/*
 * Walks an array up to count elements in the enumerator style, where hasNext both tests for and
 * moves to the next element and next returns the current one.
 */
package com.belvovio.metadata.internal.tablestyles.internal.arrays;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;

public class ArraySegmentEnumerator<T> implements Enumerator<T> {

    private final T[] items;
    private int count;
    private int position = -1;

    public ArraySegmentEnumerator(T[] items, int count) {
        this.items = items;
        this.count = count;
        reset();
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean hasNext() {
        // Each true result advances the position, so each hasNext call must be paired with exactly
        // one next call; with count 0 it returns false at once.
        if (position + 1 < count) {
            position++;
            return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        position = -1;
    }

    @Override
    public final T next() {
        return items[position];
    }

    //region Implementation of optional Iterator<T> methods
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
    //endregion

}
