package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * The list of the legacy API: the runtime list with the members its callers use.
 */
class ItemList<T> extends GenericList<T> implements IList<T> {
    ItemList() {
    }

    ItemList(Iterable<? extends T> collection) {
        super(collection);
    }

    ItemList(T[] array) {
        super(java.util.Arrays.asList(array));
    }

    public final int getCount() {
        return size();
    }

    final void addRange(Iterable<? extends T> collection) {
        appendAll(collection);
    }

    public final T[] toArrayOf(T[] array) {
        return toArray(array);
    }
}
