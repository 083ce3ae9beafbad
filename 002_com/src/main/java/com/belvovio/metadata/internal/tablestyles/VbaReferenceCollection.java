/*
 * An ordered, list-backed collection of VBA references that only package code can fill through
 * add, while callers read it by index, through enumerators, or by copying it into an array.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.NonGenericEnumerator;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

import java.util.Iterator;

public final class VbaReferenceCollection implements IVbaReferenceCollection {
    private final ItemList<IVbaReference> items = new ItemList<>();
    private final VbaProject owner;

    VbaReferenceCollection(VbaProject vbaProject) {
        owner = vbaProject;
    }

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * Appends without checking for null or duplicates; VbaProject.isSameAs relies on this
     * insertion order when it compares references by index.
     */
    final void add(IVbaReference elem) {
        items.addItem(elem);
    }

    @Override
    public final IVbaReference getItem(int index) {
        return items.get_Item(index);
    }

    @Override
    public final Enumerator<IVbaReference> getEnumerator() {
        return items.getEnumerator();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        // The collection itself is the lock object for callers that synchronize on it.
        return this;
    }

    @Override public NonGenericEnumerator getNonGenericEnumerator() {
        // Both enumerator forms return the same typed enumerator over the backing list.
        return getEnumerator();
    }

    @Override public Iterator iterator() {
        return getEnumerator();
    }
}
