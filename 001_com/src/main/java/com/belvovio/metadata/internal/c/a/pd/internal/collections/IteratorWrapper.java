/*
 * Adapts a Java Iterator to IEnumerator2, forwarding next, hasNext and remove to it. reset is not
 * supported and always throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.collections;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;

import java.util.Iterator;

public class IteratorWrapper<E> implements IEnumerator2<E> {
    private Iterator<E> inner;

    public IteratorWrapper(Iterator<E> inner) {
        this.inner = inner;
    }

    @Override
    public E next() {
        return inner.next();
    }

    @Override
    public boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("reset");
    }

    /**
     * Drops the inner iterator before disposing this wrapper, so any later next, hasNext or remove
     * call fails with a NullPointerException.
     */
    @Override
    public void dispose() {
        inner = null;
        ObjectDisposer.dispose(this);
    }

    @Override
    public void remove() {
        inner.remove();
    }
}
