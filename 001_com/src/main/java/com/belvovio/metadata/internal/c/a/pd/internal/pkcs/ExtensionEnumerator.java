/*
 * Adapts the iterator of an ItemCollection into an EnumerableSource whose items come back typed as
 * elementBuilder; hasNext, next and reset pass straight to the wrapped iterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;

/**
 * Enumerator that yields the items of an ExtensionCollection.
 */
public final class ExtensionEnumerator implements EnumerableSource {

    private EnumerableSource enumerator;

    public ExtensionEnumerator(ItemCollection elist) {
        this.enumerator = elist.iterator();
    }

    /**
     * Casts the wrapped iterator's next item; an item of another type throws ClassCastException.
     */
    public elementBuilder nextExtension() {
        return (elementBuilder) enumerator.next();
    }

    @Override
    public boolean hasNext() {
        return enumerator.hasNext();
    }

    @Override
    public void reset() {
        enumerator.reset();
    }

    /**
     * Removal is not offered, and any call throws.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextExtension();
    }
}
