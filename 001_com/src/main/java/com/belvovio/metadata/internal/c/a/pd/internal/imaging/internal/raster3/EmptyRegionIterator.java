/*
 * Iterator that yields nothing: hasNext reports false, next throws NoSuchElementException, reset
 * and dispose do nothing, and iterator returns the same instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

import java.util.NoSuchElementException;

public class EmptyRegionIterator<T> implements ResettableIterator<T>, Enumerable<T> {
    /**
     * Because hasNext is always false, a caller that checks hasNext first never reaches this
     * throw.
     */
    @Override
    public final T next() {
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    @Override
    public final ResettableIterator<T> iterator() {
        return this;
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final void reset() {}

    @Override
    public final void dispose() {}

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
