/*
 * Wraps a private ElementList and exposes it as a ListEntry, passing size, synchronization, copy
 * and add calls straight through to that list and casting stored items back to elementBuilder on
 * read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pkcs;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

/**
 * The Extension collection object.
 */
public final class ExtensionCollection implements ListEntry {

    private ElementList items;

    public ExtensionCollection() {
        items = new ElementList();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isSynchronized() {
        return items.isSynchronized();
    }

    /**
     * The cast relies on each stored item being an elementBuilder, which holds because addItem is
     * the only method shown that adds to the private list and it accepts only that type.
     */
    public elementBuilder getItem(int index) {
        return ((elementBuilder) items.get_Item(index));
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    public int addItem(elementBuilder value) {
        return items.addItem(value);
    }

    @Override
    public void copyTo(ManagedArray array, int index) {
        items.copyTo(array, index);
    }

    /**
     * Wraps the typed array so the list's own copyTo can write into it, starting at index.
     */
    public void copyItemsTo(elementBuilder[] array, int index) {
        copyTo(ManagedArray.wrap((Object) array), index);
    }

    /**
     * Each call builds a fresh ExtensionEnumerator over the underlying list.
     */
    @Override
    public ExtensionEnumerator iterator() {
        return new ExtensionEnumerator(this.items);
    }
}
