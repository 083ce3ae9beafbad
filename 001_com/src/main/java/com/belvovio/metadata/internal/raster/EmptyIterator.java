/*
 * Serves as both an iterable and its own enumerator that never yields an element: hasNext always
 * returns false and next always throws.
 */
package com.belvovio.metadata.internal.raster;

import com.belvovio.metadata.internal.imaging.raster.core.internal.enumeration.IEnumerator;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericIterable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class EmptyIterator<T> implements IGenericIterable<T>, IGenericEnumerator<T> {
    @Override
    public final T next() {
        // No element ever exists, so any read is an error.
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    @Override
    public final IGenericEnumerator<T> getEnumerator() {
        // Holds no state, so one instance can be iterated any number of times.
        return this;
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    /**
     * Holds nothing that needs releasing.
     */
    @Override
    public final void dispose() {
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public IEnumerator getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
