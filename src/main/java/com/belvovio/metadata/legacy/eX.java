package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

/**
 * The list of the legacy API: the runtime list with the members its callers use.
 */
class eX<T> extends GenericList<T> implements IList<T> {
    eX() {
    }

    eX(Iterable<? extends T> collection) {
        super(collection);
    }

    eX(T[] array) {
        super(java.util.Arrays.asList(array));
    }

    public final int getCount() {
        return size();
    }

    final void addRange(Iterable<? extends T> collection) {
        appendAll(collection);
    }

    public final T[] E(T[] array) {
        return toArray(array);
    }
}
