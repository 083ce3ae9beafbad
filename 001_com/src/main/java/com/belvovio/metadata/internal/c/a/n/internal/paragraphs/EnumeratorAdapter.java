/*
 * Adapts any Java Iterable to the ported IGenericEnumerable interface. Each enumerator it hands
 * out passes hasNext and next to a fresh iterator over the wrapped source. reset replaces that
 * iterator with a new one, restarting the walk from the first element, while remove and dispose do
 * nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.runtime.net.system.collections.Generic.IGenericEnumerator;

import java.util.Iterator;

final class EnumeratorAdapter<T> implements IGenericEnumerable<T> {
    EnumeratorAdapter(Iterable<T> source) {
        this.source = source;
    }

    final Iterable<T> source;

    @Override
    public IGenericEnumerator<T> iterator() {
        return new IGenericEnumerator<T>() {

            // Each enumerator owns its own source iterator, so enumerators from the same adapter
            // advance independently.
            private Iterator<T> iterator = source.iterator();

            @Override
            public T next() {
                return iterator.next();
            }

            @Override
            public void remove() {

            }

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public void reset() {
                this.iterator = source.iterator();
            }

            @Override
            public void dispose() {

            }
        };
    }

}
