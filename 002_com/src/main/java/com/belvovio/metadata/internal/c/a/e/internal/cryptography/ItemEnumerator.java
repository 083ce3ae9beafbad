/*
 * Walks an ItemCollection by position: hasNext, not next, moves the cursor, so callers call
 * hasNext and then next or getCurrent for each item.
 */
package com.belvovio.metadata.internal.c.a.e.internal.cryptography;

import com.belvovio.metadata.internal.embedded.lib.mime.system.collections.ICollection;
import com.belvovio.metadata.internal.embedded.lib.mime.system.exceptions.ArgumentOutOfRangeException;

public final class ItemEnumerator implements ICollection {

    private ItemCollection collection;
    private int index;

    public ItemEnumerator(ItemCollection collection) {
        this.collection = collection;
        this.index = -1;
    }

    public CryptoItem getCurrent() {
        if (this.index < 0)
            throw new ArgumentOutOfRangeException();

        return this.collection.getAt(this.index);
    }

    @Override
    public boolean hasNext() {
        ++this.index;

        if (this.index < this.collection.size())
            return true;

        // After the end the cursor stays on the last item; for an empty collection that is -1, so
        // getCurrent then throws.
        this.index = this.collection.size() - 1;
        return false;
    }

    @Override
    public void reset() {
        this.index = -1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Does not advance; returns the item chosen by the last hasNext.
        return this.getCurrent();
    }
}
